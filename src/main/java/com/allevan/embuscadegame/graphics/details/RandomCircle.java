/*
 * Drifts a faint circle toward a random on-screen target, replaced one second after creation and
 * every two seconds after, and tints it toward red as update's prog grows. Each update adds a
 * fixed-size pull toward the target to the velocity and nothing slows it, so circles swing past
 * their targets. Positions are held within one radius outside the screen edges.
 */
package com.allevan.embuscadegame.graphics.details;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public class RandomCircle {

    private Fcoord m_velocity;
    private Coord m_pos;
    private int m_radius;

    private Paint m_paint;

    /**
     * Base channels, each 100 to 254, kept so update can blend from them on every call.
     */
    private int col_r, col_v, col_b;

    private Coord m_target;
    private float m_target_delay;

    public RandomCircle()
    {
        m_velocity = new Fcoord();
        m_pos = new Coord(GlobalValues.rand.nextInt(GlobalValues.w), GlobalValues.rand.nextInt(GlobalValues.h));
        m_radius = (int)((GlobalValues.rand.nextInt(30) + 10) * GlobalValues.ratio);

        m_paint = new Paint();
        col_r = GlobalValues.rand.nextInt(155) + 100;
        col_v = GlobalValues.rand.nextInt(155) + 100;
        col_b = GlobalValues.rand.nextInt(155) + 100;
        m_paint.setColor(Color.argb(30, col_r, col_v, col_b));

        m_target = new Coord(GlobalValues.rand.nextInt(GlobalValues.w), GlobalValues.rand.nextInt(GlobalValues.h));
        m_target_delay = 1f;
    }

    public void update(float prog)
    {
        if (m_target_delay > 0f)
        {
            m_target_delay -= 1f / MainThread.get_fps();
            if (m_target_delay <= 0f)
            {
                m_target = new Coord(GlobalValues.rand.nextInt(GlobalValues.w), GlobalValues.rand.nextInt(GlobalValues.h));
                m_target_delay = 2f;
            }
        }

        // As prog goes from 0 to 1, red rises toward 255 while green and blue fall toward 0; col_r
        // 155, col_v 200 and prog 0.5 give red 205, green 100.
        m_paint.setColor(Color.argb(30,
                (int)(col_r + ((255 - col_r) * prog)),
                (int)(col_v * (1 - prog)),
                (int)(col_b * (1 - prog))));

        // Positions are whole pixels, so a distance is 0 or at least 1; 1 in place of 0 keeps
        // the step 0 instead of 0/0.
        float distance = Math.max(m_pos.distance(m_target), 1f);
        // Unit direction times 0.2*ratio per second, so the pull has the same size at any
        // distance.
        m_velocity.x += (m_target.x - m_pos.x) / distance * GlobalValues.ratio * .2d / MainThread.get_fps();
        m_velocity.y += (m_target.y - m_pos.y) / distance * GlobalValues.ratio * .2d / MainThread.get_fps();

        m_pos.x += m_velocity.x / 2f;
        m_pos.y += m_velocity.y / 2f;

        // Reaching the limit stops motion on that axis only.
        if (m_pos.x < -m_radius)
        {
            m_pos.x = -m_radius;
            m_velocity.x = 0f;
        }
        else if (m_pos.x > GlobalValues.w + m_radius)
        {
            m_pos.x = GlobalValues.w + m_radius;
            m_velocity.x = 0f;
        }

        if (m_pos.y < -m_radius)
        {
            m_pos.y = -m_radius;
            m_velocity.y = 0f;
        }
        else if (m_pos.y > GlobalValues.h + m_radius)
        {
            m_pos.y = GlobalValues.h + m_radius;
            m_velocity.y = 0f;
        }
    }

    public void draw(Canvas canvas)
    {
        canvas.drawCircle(m_pos.x, m_pos.y, m_radius, m_paint);
    }
}
