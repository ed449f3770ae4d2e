/*
 * Draws the game backdrop: a flat fill plus 20 RandomCircle objects, tinted by a short timed
 * effect. effect_loose and effect_win arm the effect only when none is running, and draw both
 * advances the timers each frame and paints. Circle updates are throttled to one every 0.04
 * seconds, and during a loose effect they receive a value that decays with the effect timer. The
 * effect's remaining time also sets the fill colour, so the tint fades back to grey as the timer
 * runs out.
 */
package com.allevan.embuscadegame.graphics;

import android.graphics.Canvas;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.graphics.details.RandomCircle;

import java.util.Vector;

public class Background {

    private enum EFFECT_ENUM {
        NOTHING, LOOSE, WIN
    }

    /**
     * Seconds left of the current effect; exactly 0 means idle, which is the test both effect
     * methods use.
     */
    private float   m_effect_time   = 0f;
    /**
     * Starts at 1 so the first circle update waits about a second; after that it is reset to 0.04
     * on each expiry.
     */
    private float   m_draw_delay    = 1f;
    private EFFECT_ENUM m_effect_type  = EFFECT_ENUM.NOTHING;

    private Vector<RandomCircle> m_circles = new Vector<RandomCircle>();

    public Background(){

        for(int iter = 0 ; iter < 20; iter++){
            m_circles.add(new RandomCircle());
        }

    }

    /**
     * Returns false when another effect is still running, so the caller can tell the request was
     * ignored.
     */
    public boolean effect_loose(){

        if(m_effect_time == 0f){

            m_effect_type = EFFECT_ENUM.LOOSE;
            m_effect_time = 2f;
            return true;

        }
        return false;
    }

    public void effect_win(){

        if(m_effect_time == 0f){

            m_effect_type = EFFECT_ENUM.WIN;
            m_effect_time = 1f;

        }
    }

    public void draw(Canvas l_canvas){

        if(m_effect_time > 0f){

            m_effect_time -= 1/MainThread.get_fps();
            if(m_effect_time <= 0f){

                // Clamped to exactly 0 because effect_loose and effect_win compare with == 0f and
                // would otherwise never fire again.
                m_effect_time = 0f;
                m_effect_type = EFFECT_ENUM.NOTHING;

            }

        }
        if(m_draw_delay > 0f){
            m_draw_delay -= 1/MainThread.get_fps();
            if(m_draw_delay <= 0f){
                m_draw_delay = 0.04f;

                //update every 0.04 seconds ie 25fps

                if(m_effect_type == EFFECT_ENUM.LOOSE){

                    for(RandomCircle circle : m_circles){
                        // Passes a value falling from 1 to 0 over the two-second loose effect.
                        circle.update(m_effect_time/2);
                    }

                }else{

                    for(RandomCircle circle : m_circles){
                        circle.update(0f);
                    }

                }

            }

        }

        //fill in background according to current effects

        if(m_effect_type == EFFECT_ENUM.LOOSE){

            // Red is 255 when the effect starts (127 + 64*2), about 159 with half a second left,
            // and 127 at the end.
            l_canvas.drawRGB(127 + ((int)(64f*m_effect_time)), 127, 127);

        }else if(m_effect_type == EFFECT_ENUM.WIN){

            // The win effect starts at 1, so the grey goes from 191 down to 127.
            int color = 127 + ((int)(64f*m_effect_time));
            l_canvas.drawRGB(color, color, color);

        }else{

            l_canvas.drawRGB(127, 127, 127);

        }

        //draw every circle
        for(RandomCircle circle : m_circles){

            circle.draw(l_canvas);

        }

    }

}
