/*
 * Draws a pulsing black circle outline centred on a grid cell. No bitmap offset is subtracted,
 * because the circle is drawn from its centre. Each update shrinks the radius from 4*ratio and the
 * alpha from 200 toward 0, then restarts at full size, giving one pulse per second of frames.
 */
package com.allevan.embuscadegame.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public class EnemyWarning {

    private Fcoord      m_pos   = new Fcoord();
    private Paint       m_paint = new Paint();

    private float       m_size  = 1f;

    public EnemyWarning(Coord l_pos){

        m_pos.x = GlobalValues.cx + l_pos.x*GlobalValues.ratio*10;
        m_pos.y = GlobalValues.cy + l_pos.y*GlobalValues.ratio*10;

        m_paint.setStrokeWidth(GlobalValues.ratio*0.75f);
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setColor(Color.BLACK);

    }

    public void update(){

        m_size -= 1/MainThread.get_fps();
        // Wraps back to 1 instead of stopping, so the pulse repeats for as long as update is
        // called.
        if(m_size <= 0f) m_size = 1f;
        m_paint.setAlpha((int)(m_size*200f));

    }

    public final void draw(Canvas l_canvas){

        l_canvas.drawCircle(m_pos.x, m_pos.y, m_size*4f*GlobalValues.ratio, m_paint);

    }

}
