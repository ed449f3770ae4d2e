/*
 * Moves and spins one half-circle piece relative to an offset passed to draw. The constructor
 * picks a drift of 4 to 12 units along a main axis (cote chooses it, sens its sign), up to 8
 * either way on the other axis, a matching start angle and a spin of -60 to 60 degrees per second.
 */
package com.allevan.embuscadegame.graphics.details;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public class SlicedDot {

    private Fcoord m_drift;
    private Fcoord m_pos;
    private float m_angle;
    private float m_angle_drift;

    public SlicedDot(boolean cote, boolean sens)
    {
        m_drift = new Fcoord();
        m_pos = new Fcoord();

        if (!cote)
        {
            m_drift.x = ((GlobalValues.rand.nextFloat() * 16f) - 8f) * GlobalValues.ratio;
            m_drift.y = -((GlobalValues.rand.nextFloat() * 8f) + 4f) * GlobalValues.ratio;
            if (sens)
            {
                m_drift.y = -m_drift.y;
                m_angle = 270f;
            }
            else
            {
                m_angle = 90f;
            }
        }
        else
        {
            m_drift.x = -((GlobalValues.rand.nextFloat() * 8f) + 4f) * GlobalValues.ratio;
            m_drift.y = ((GlobalValues.rand.nextFloat() * 16f) - 8f) * GlobalValues.ratio;
            if (sens)
            {
                m_drift.x = -m_drift.x;
                m_angle = 0f;
            }
            else
            {
                m_angle = 180f;
            }
        }
        m_angle_drift = GlobalValues.rand.nextFloat() * 120f - 60f;
    }

    public void update()
    {
        // Movement is two thirds of the drift per second.
        m_pos.x += m_drift.x / MainThread.get_fps() / 1.5f;
        m_pos.y += m_drift.y / MainThread.get_fps() / 1.5f;
        m_angle += m_angle_drift / MainThread.get_fps();
    }

    public final void draw(Fcoord offset, Canvas canvas, Paint paint)
    {
        // The centre adds m_pos.y to the horizontal offset and m_pos.x to the vertical one; a
        // 180-degree sweep from m_angle draws half of a 9*ratio circle.
        canvas.drawArc(new RectF(offset.x + m_pos.y - 4.5f * GlobalValues.ratio,
                        offset.y + m_pos.x - 4.5f * GlobalValues.ratio,
                        offset.x + m_pos.y + 4.5f * GlobalValues.ratio,
                        offset.y + m_pos.x + 4.5f * GlobalValues.ratio),
                m_angle, 180f, false, paint);
    }
}
