/*
 * Throws a small spinning triangle from a point in a random direction. The constructor fixes
 * speed, heading, rotation and spin. update moves and turns it, and draw builds a new path from
 * the current position and angle on every call.
 */
package com.allevan.embuscadegame.graphics.details;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public class TriangleParticle {

    private Fcoord m_drift;
    private Fcoord m_pos;
    private float m_angle;
    private float m_angle_drift;

    public TriangleParticle(Fcoord pos)
    {
        m_drift = new Fcoord();
        m_pos = new Fcoord(pos.x, pos.y);

        float angle_init = (float)(GlobalValues.rand.nextDouble() * 2 * Math.PI);
        // 10 to 45 units per second times ratio, divided by get_fps() in update.
        float speed_init = (GlobalValues.rand.nextFloat() * 35f + 10f) * GlobalValues.ratio;
        m_drift.x = (float)(Math.cos(angle_init) * speed_init);
        m_drift.y = (float)(Math.sin(angle_init) * speed_init);
        m_angle = (float)(GlobalValues.rand.nextFloat() * 2 * Math.PI);
        // Radians per update call, between -0.1π and 0.1π; unlike movement, not divided by
        // get_fps().
        m_angle_drift = (float)((GlobalValues.rand.nextFloat() - 0.5d) * .2d * Math.PI);
    }

    public void update()
    {
        m_pos.x += m_drift.x / MainThread.get_fps();
        m_pos.y += m_drift.y / MainThread.get_fps();
        m_angle += m_angle_drift;
    }

    public final void draw(Canvas canvas, Paint paint)
    {
        Path path = new Path();
        // Corners lie 2*ratio from the centre, 120 degrees apart, truncated to whole pixels; ratio
        // 1, angle 0 and centre (10, 10) give (12, 10), (9, 11), (9, 8).
        path.moveTo((int)(m_pos.x + 2d * Math.cos(m_angle) * GlobalValues.ratio),
                (int)(m_pos.y + 2d * Math.sin(m_angle) * GlobalValues.ratio));
        path.lineTo((int)(m_pos.x + 2d * Math.cos(m_angle + 2 * Math.PI / 3d) * GlobalValues.ratio),
                (int)(m_pos.y + 2d * Math.sin(m_angle + 2 * Math.PI / 3d) * GlobalValues.ratio));
        path.lineTo((int)(m_pos.x + 2d * Math.cos(m_angle + 2d * 2d * Math.PI / 3d) * GlobalValues.ratio),
                (int)(m_pos.y + 2d * Math.sin(m_angle + 2d * 2d * Math.PI / 3d) * GlobalValues.ratio));
        path.close();
        canvas.drawPath(path, paint);
    }
}
