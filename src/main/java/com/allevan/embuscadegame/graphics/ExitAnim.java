/*
 * Draws an animated exit marker as three nested triangles centred at bm_size/2 in the canvas's own
 * coordinates. The outer and inner triangles turn with m_rot and the middle one turns against it.
 * update() advances the rotation and a colour phase once per frame using MainThread.get_fps(), and
 * draw_bm reads both. open() switches the state, which doubles the turning speed and enables the
 * cycling colours.
 */
package com.allevan.embuscadegame.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public class ExitAnim {
    private Fcoord m_pos;
    /**
     * Static, so it is shared by every instance.
     */
    private static int bm_size;
    private float m_rot = 0, m_color = 0;
    private boolean m_open;
    private static final float ANIMATION_SPEED = 2f;

    public ExitAnim(Fcoord pos, boolean open)
    {
        // Each construction overwrites the shared size; with ratio 3 it becomes 30, putting the
        // centre at (15, 15).
        bm_size = (int)(10 * GlobalValues.ratio);
        m_pos = pos;
        m_open = open;
    }

    /*  Called once per frame to advance the rotation and color animation. */
    public void update()
    {
        // Open, the marker turns 2π radians per second, so one full turn takes a second; closed, a
        // turn takes two seconds. At 60 fps an open marker gains about 0.105 radians per frame.
        m_rot += ANIMATION_SPEED * (m_open ? 1 : 0.5f) * Math.PI / MainThread.get_fps();
        if (m_rot > 2 * Math.PI)
            m_rot -= 2 * Math.PI;
        // The colour phase rises by 60 per second, so one 0–100 cycle lasts about 1.67 seconds.
        m_color += 60f / MainThread.get_fps();
        // Keep m_color below 100 so the color components stay within 255
        if (m_color >= 100)
            m_color -= 100;
    }

    public void open()
    {
        m_open = true;
    }

    /**
     * An a of -1 selects colours from the open state; any other value is used as an alpha
     * fraction, and all three triangles are drawn white at that alpha.
     */
    public void draw_bm(Canvas cv, float a)
    {
        Paint paint = new Paint();

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        Fcoord p1, p2, p3;

        //Grey
        if(a == -1.0f)
        {
            // A closed marker draws its outer triangle in half-transparent grey.
            paint.setColor(m_open ? Color.GRAY : Color.argb(128, 128, 128, 128));
        }
        else
            paint.setColor(Color.argb((int) (a * 255), 255, 255, 255));

        //Triangle 1
        {
            // The vertices sit 120 degrees apart on a circle of radius 5·ratio, and p3's angle of
            // m_rot+2π lands on m_rot. With ratio 3 the radius is 15 around (15, 15), so the
            // vertices reach the edge of the 30-pixel box.
            p1 = new Fcoord(bm_size / 2f + 5 * GlobalValues.ratio * (float) Math.cos(m_rot + 2 * Math.PI / 3),
                            bm_size / 2f + 5 * GlobalValues.ratio * (float) Math.sin(m_rot + 2 * Math.PI / 3));
            p2 = new Fcoord(bm_size / 2f + 5 * GlobalValues.ratio * (float) Math.cos(m_rot + 2 * 2 * Math.PI / 3),
                            bm_size / 2f + 5 * GlobalValues.ratio * (float) Math.sin(m_rot + 2 * 2 * Math.PI / 3));
            p3 = new Fcoord(bm_size / 2f + 5 * GlobalValues.ratio * (float) Math.cos(m_rot + 2 * Math.PI),
                            bm_size / 2f + 5 * GlobalValues.ratio * (float) Math.sin(m_rot + 2 * Math.PI));

            path.moveTo(p1.x, p1.y);
            path.lineTo(p2.x, p2.y);
            path.lineTo(p3.x, p3.y);
            path.lineTo(p1.x, p1.y);
            path.close();

            cv.drawPath(path, paint);
        }

        //Black
        if(a == -1.0f)
        {
            paint.setColor(m_open ? Color.BLACK : Color.argb(128,128,128,128));
        }
        else
            paint.setColor(Color.argb((int) (a * 255), 255, 255, 255));

        // Without the reset, the second draw would repaint triangle 1 in the new colour.
        path.reset();

        //Triangle 2
        {
            // Negating m_rot makes this 4.5·ratio triangle turn the opposite way.
            p1 = new Fcoord(bm_size / 2f + 4.5f * GlobalValues.ratio * (float) Math.cos(-m_rot + 2 * Math.PI / 3),
                            bm_size / 2f + 4.5f * GlobalValues.ratio * (float) Math.sin(-m_rot + 2 * Math.PI / 3));
            p2 = new Fcoord(bm_size / 2f + 4.5f * GlobalValues.ratio * (float) Math.cos(-m_rot + 2 * 2 * Math.PI / 3),
                            bm_size / 2f + 4.5f * GlobalValues.ratio * (float) Math.sin(-m_rot + 2 * 2 * Math.PI / 3));
            p3 = new Fcoord(bm_size / 2f + 4.5f * GlobalValues.ratio * (float) Math.cos(-m_rot + 2 * Math.PI),
                            bm_size / 2f + 4.5f * GlobalValues.ratio * (float) Math.sin(-m_rot + 2 * Math.PI));

            path.moveTo(p1.x, p1.y);
            path.lineTo(p2.x, p2.y);
            path.lineTo(p3.x, p3.y);
            path.lineTo(p1.x, p1.y);
            path.close();

            cv.drawPath(path, paint);
        }

        //Colored
        if(a != -1.0f)
            paint.setColor(Color.argb((int)(a * 255), 255, 255, 255));
        else if(!m_open)
            paint.setColor(Color.argb(128, 128, 128, 128));
        else if(m_color < 50)
            paint.setColor(Color.argb(255, (int) (200 + m_color + 6), 255, (int) (200 + m_color + 6)));
        else
            paint.setColor(Color.argb(255, (int) (100 + 50 + m_color + 6), (int) (100 + 50 + m_color + 6), 255));
        // Below phase 50, red and blue are 206+m_color: at 20 that gives (226, 255, 226). From 50
        // on, red and green are 156+m_color: at 80 that gives (236, 236, 255). Because m_color
        // stays below 100, neither value exceeds 255 after the int cast.
        path.reset();

        //Triangle 3
        {
            // The smallest triangle, radius 3·ratio, turns with the outer one.
            p1 = new Fcoord(bm_size / 2f + 3f * GlobalValues.ratio * (float) Math.cos(m_rot + 2 * Math.PI / 3),
                            bm_size / 2f + 3f * GlobalValues.ratio * (float) Math.sin(m_rot + 2 * Math.PI / 3));
            p2 = new Fcoord(bm_size / 2f + 3f * GlobalValues.ratio * (float) Math.cos(m_rot + 2 * 2 * Math.PI / 3),
                            bm_size / 2f + 3f * GlobalValues.ratio * (float) Math.sin(m_rot + 2 * 2 * Math.PI / 3));
            p3 = new Fcoord(bm_size / 2f + 3f * GlobalValues.ratio * (float) Math.cos(m_rot + 2 * Math.PI),
                            bm_size / 2f + 3f * GlobalValues.ratio * (float) Math.sin(m_rot + 2 * Math.PI));

            path.moveTo(p1.x, p1.y);
            path.lineTo(p2.x, p2.y);
            path.lineTo(p3.x, p3.y);
            path.lineTo(p1.x, p1.y);
            path.close();

            cv.drawPath(path, paint);
        }
    }
}
