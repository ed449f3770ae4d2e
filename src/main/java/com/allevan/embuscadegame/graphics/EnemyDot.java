/*
 * Animates one enemy dot on screen, converting grid coordinates to pixels as cx + x*ratio*10 minus
 * half the bitmap. A dot can grow in after a delay, slide to a target, jitter after a strike,
 * shrink after destroy, or split into two fading halves after slice. update must run once per
 * frame, because every timer subtracts a step derived from MainThread.get_fps(). It returns false
 * when the dot should be removed. Drawing takes two passes: draw paints the black disc or the
 * slices, and draw2 paints the smaller coloured disc and orbiting mini dots on top, leaving a
 * black ring.
 */
package com.allevan.embuscadegame.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.graphics.details.SlicedDot;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public class EnemyDot {

    private static final float CONSTANIM_SPEED = 2f;

    /**
     * Static and shared by all dots; each constructor recomputes it from GlobalValues.ratio.
     */
    private static int bm_size;

    //those 2 bitmaps are :
    //  bm is the outside black border
    //  bm2 is the inside, and bears the color

    private Bitmap m_bm, m_bm2;

    /**
     * A delay or fade value of -1 means inactive. The growth and shrink branches in update test
     * for exactly 0, so -1 keeps them off.
     */
    private float m_increase_delay, m_decrease_delay = -1f, m_slice_fading = -1f, m_strike_anim,
            m_md_rot, m_size, m_moving_time;
    /**
     * Three fade levels passed around in a cycle by update; for odd values, draw2 uses them to
     * blend each mini dot toward minidot_color(1).
     */
    private float[] m_md_fading = {255f, 0f, 0f};
    private int     m_value, m_color;

    private boolean m_outborder, m_brutal_moove;

    private Fcoord m_pos = new Fcoord(), m_moving_pos, m_moving_way = new Fcoord();

    private final static float CONST_MAX_SIZE = 1.0f;

    private SlicedDot m_slice1, m_slice2;

    /**
     * With a moving position, the dot appears at l_moving_pos and slides to l_pos, which is stored
     * as the destination. Growth waits 1.5*anim_speed seconds unless l_instant is set.
     */
    public EnemyDot(int l_value, Coord l_pos, Coord l_moving_pos, boolean l_instant, boolean l_outborder){

        bm_size = (int)(10*GlobalValues.ratio);

        m_pos.x = GlobalValues.cx + l_pos.x*GlobalValues.ratio*10 - (bm_size/2f);
        m_pos.y = GlobalValues.cy + l_pos.y*GlobalValues.ratio*10 - (bm_size/2f);

        m_bm = Bitmap.createBitmap(bm_size, bm_size, Bitmap.Config.ARGB_8888);
        m_bm2 = Bitmap.createBitmap(bm_size, bm_size, Bitmap.Config.ARGB_8888);

        if(l_moving_pos != null){

            m_moving_pos = new Fcoord();
            m_moving_pos.x = m_pos.x; m_moving_pos.y = m_pos.y;

            m_pos.x = (int)(GlobalValues.cx + l_moving_pos.x*GlobalValues.ratio*10 - (bm_size/2));
            m_pos.y = (int)(GlobalValues.cy + l_moving_pos.y*GlobalValues.ratio*10 - (bm_size/2));

            //calculate how much x and y will be increased in one animation frame

            m_moving_way.x = (m_moving_pos.x - m_pos.x) / (GlobalValues.anim_speed * CONSTANIM_SPEED);
            m_moving_way.y = (m_moving_pos.y - m_pos.y) / (GlobalValues.anim_speed * CONSTANIM_SPEED);

            m_moving_time = GlobalValues.anim_speed * CONSTANIM_SPEED;
        }

        m_outborder = l_outborder;
        m_increase_delay = GlobalValues.anim_speed * CONSTANIM_SPEED * (l_instant ? 0f : 1.5f);

        m_value = l_value;

        update_value();
        update_bitmap();
    }

    private static int minidot_color(int index){

        // Used with m_value/2 in draw2, so any value from 16 up gets white mini dots.
        switch(index){

            case 0 : return Color.BLACK;
            case 1 : return Color.argb(255, 255, 85, 20);
            case 2 : return Color.argb(255, 200, 0, 0);
            case 3 : return Color.argb(255, 255, 221, 112);
            case 4 : return Color.argb(255, 206, 183, 209);
            case 5 : return Color.argb(255, 223, 73, 146);
            case 6 : return Color.argb(255, 200, 85, 100);
            case 7 : return Color.argb(255, 172, 155, 212);

        }

        return Color.WHITE;
    }

    public void set_value(int value){

        m_value = value;

        // Dots outside the border are drawn half transparent, until move clears the flag.
        float alpha = (m_outborder ? 0.5f : 1f);

        switch(m_value){

            case 0 : m_color = Color.BLACK; break;
            case 1 : m_color = Color.argb((int)(alpha*255f), 255, 85, 20); break; //ibis red
            case 2 : m_color = Color.argb((int)(alpha*255f), 200, 0, 0); break; //dragon blood
            case 3 : m_color = Color.argb((int)(alpha*255f), 255, 221, 112); break; //coconut crumb
            case 4 : m_color = Color.argb((int)(alpha*255f), 206, 183, 209); break; //rosey rose
            case 5 : m_color = Color.argb((int)(alpha*255f), 223, 73, 146); break; //dragonfruit
            case 6 : m_color = Color.argb((int)(alpha*255f), 200, 85, 100); break;
            case 7 : m_color = Color.argb((int)(alpha*255f), 172, 155, 212); break;
            case 8 : m_color = Color.argb((int)(alpha*255f), 155, 155, 255); break;
            case 9 : m_color = Color.argb((int)(alpha*255f), 155, 255, 255); break;
            case 10 : m_color = Color.argb((int)(alpha*255f), 230, 255, 230); break;
            case 11 : m_color = Color.argb((int)(alpha*255f), 155, 255, 220); break;
            case 12 : m_color = Color.argb((int)(alpha*255f), 191, 191, 191); break;

            // Values above 12 or below 0 fall back to white.
            default : m_color = Color.argb((int)(alpha*255f), 255, 255, 255); break;

        }

        update_bitmap();

    }

    private void update_value(){

        set_value(m_value);

    }

    public boolean update(){

        // Rotates half a turn per second, then wraps the angle back into the range -π to π.
        m_md_rot -= Math.PI * (1f/MainThread.get_fps());

        if(m_md_rot <= -Math.PI){

            m_md_rot +=(Math.PI * 2d);

        }else if(m_md_rot > Math.PI){

            m_md_rot -=(Math.PI * 2d);

        }

        for(int index = 0; index < 3; index++){

            // Only the entry whose successor is still 0 advances, so one level is active at a
            // time.
            if(m_md_fading[index] > 0f &&
                    m_md_fading[(index == 2 ? 0 : index+1)] == 0f){

                // Once an entry holds at 2, its predecessor is zeroed and its successor starts
                // growing, which hands the activity on.
                if(m_md_fading[index] == 2f){

                    m_md_fading[(index == 0 ? 2 : index-1)] = 0f;
                    m_md_fading[(index == 2 ? 0 : index+1)] += (1/MainThread.get_fps());

                }else{

                    m_md_fading[index] += (1/MainThread.get_fps());

                    // The clamp to exactly 2 is what lets the == 2f test above match.
                    if(m_md_fading[index] > 2f) m_md_fading[index] = 2f;

                    // The previous level decays four times faster than the current one rises.
                    m_md_fading[(index == 0 ? 2 : index-1)] -= 4/MainThread.get_fps();

                    if(m_md_fading[(index == 0 ? 2 : index-1)] < 0){

                        m_md_fading[(index == 0 ? 2 : index-1)] = 0;

                    }

                }

            }

        }

        if(m_slice_fading > 0f){

            m_slice1.update();
            m_slice2.update();

            // Starts at 0.5 and falls by 0.5 per second, so the split halves fade for one second
            // before removal.
            m_slice_fading -= 0.5f / MainThread.get_fps();

            if(m_slice_fading <= 0f) return false;

        }

        // A pending destroy delay takes priority; while it counts down, the growth delay is
        // frozen.
        if(m_decrease_delay > 0f) {

            m_decrease_delay -= CONSTANIM_SPEED / MainThread.get_fps();

            if (m_decrease_delay <= 0f) {

                m_decrease_delay = 0f;

            }

        }else if(m_increase_delay > 0f) {

            m_increase_delay -= CONSTANIM_SPEED / MainThread.get_fps();

            if (m_increase_delay <= 0f) {

                m_increase_delay = 0f;

            }

        }

        // Only after destroy has set and run out its delay. At full size, shrinking takes
        // anim_speed*2 seconds. For example, with anim_speed 0.5 the size falls by 1 per second.
        if(m_size >= 0f && m_decrease_delay == 0f){

            m_size -= 1.0f / (GlobalValues.anim_speed * CONSTANIM_SPEED) /MainThread.get_fps();

            if(m_size <= 0f){
                //delete

                return false;

            }else{

                update_bitmap();

            }

        }else if(m_size < CONST_MAX_SIZE && m_increase_delay == 0f){

            // Grows at the same rate as the shrink. With anim_speed 0.5 and a non-instant spawn,
            // the delay of 1.5 drops by 2 per second, so the dot waits 0.75 s, then grows to 1 in
            // 1 s.
            m_size += 1.0f / (GlobalValues.anim_speed * CONSTANIM_SPEED) /MainThread.get_fps();

            // Outborder dots cap at 0.5. Their increase delay is never set to -1, so growth
            // resumes once move clears the flag.
            if(m_outborder && m_size > 0.5f) {
                m_size = 0.5f;
            }

            if(m_size > CONST_MAX_SIZE){

                // Setting -1 switches off the growth branch, which requires exactly 0.
                m_increase_delay = -1f;
                m_size = CONST_MAX_SIZE;

            }

            update_bitmap();
        }

        if(m_moving_time > 0f){

            m_moving_time -= 1/MainThread.get_fps();

            float ratio = 1f;

            //animate accelerating or brutal moove animation

            if(m_brutal_moove){

                ratio = 1f;

            }else {
                // The ratio falls linearly from 2 to 0 over the slide, so the dot starts fast and
                // stops smoothly; its average of 1 makes the distance come out right.
                ratio = (m_moving_time / (GlobalValues.anim_speed * CONSTANIM_SPEED)) *
                        CONSTANIM_SPEED;
            }

            m_pos.x += m_moving_way.x / MainThread.get_fps() * ratio;
            m_pos.y += m_moving_way.y / MainThread.get_fps() * ratio;

            if(m_moving_time <= 0f){

                // Snaps to the exact destination to remove rounding left over from the per-frame
                // steps.
                m_pos = new Fcoord(m_moving_pos);

                m_moving_time = 0f;
                m_moving_way = new Fcoord();
            }

        }

        if(m_strike_anim > 0f){

            m_strike_anim -= (1/MainThread.get_fps());

            if(m_strike_anim < 0f) m_strike_anim = 0f;

        }

        return true;
    }

    public void move(Coord l_newpos, boolean l_brutal){

        // Builds the destination with the same grid-to-pixel mapping as the constructor.
        m_moving_pos = new Fcoord( GlobalValues.cx + l_newpos.x*GlobalValues.ratio*10 - (bm_size/2f),
                GlobalValues.cy + l_newpos.y*GlobalValues.ratio*10 - (bm_size/2f));

        if(!l_brutal) {

            m_brutal_moove = false;

            //calculate how much x and y will be increased in one animation frame
            m_moving_way.x = (m_moving_pos.x - m_pos.x) / (GlobalValues.anim_speed * CONSTANIM_SPEED);
            m_moving_way.y = (m_moving_pos.y - m_pos.y) / (GlobalValues.anim_speed * CONSTANIM_SPEED);

            m_moving_time = GlobalValues.anim_speed * CONSTANIM_SPEED;
        }else{

            // A brutal move uses four times the speed for a quarter of the time, anim_speed/2
            // seconds, at a constant ratio of 1, so it also covers exactly the full gap.
            m_brutal_moove = true;

            //calculate how much x and y will be increased in one animation frame
            m_moving_way.x = (m_moving_pos.x - m_pos.x) / (GlobalValues.anim_speed * CONSTANIM_SPEED) *
            4;
            m_moving_way.y = (m_moving_pos.y - m_pos.y) / (GlobalValues.anim_speed * CONSTANIM_SPEED) *
                    4;

            m_moving_time = GlobalValues.anim_speed / 2f;

        }

        // Applies one frame's step at once, so the dot moves on the same frame the move is
        // requested.
        m_pos.x += m_moving_way.x / MainThread.get_fps();
        m_pos.y += m_moving_way.y / MainThread.get_fps();

        if(m_outborder){

            // Recomputes the colour at full alpha and removes the 0.5 size cap.
            m_outborder = false;
            update_value();
            update_bitmap();

        }
    }

    public void strike(){

        // For 0.25 seconds draw jitters the black disc and draw2 draws nothing.
        m_strike_anim = 0.25f;

    }

    public void destroy(boolean l_instant){

        // The delay counts down at 2 per second, so shrinking starts after anim_speed*0.25 seconds
        // when instant, or anim_speed*2 seconds otherwise.
        m_decrease_delay = GlobalValues.anim_speed * CONSTANIM_SPEED * (l_instant ? 0.25f : 2f);

    }

    public void slice(boolean l_horizontal){

        m_slice1 = new SlicedDot(l_horizontal, false);
        m_slice2 = new SlicedDot(l_horizontal, true);

        m_slice_fading = 0.5f;

    }

    private void update_bitmap(){

        m_bm.eraseColor(Color.TRANSPARENT);
        m_bm2.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(m_bm);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        // The black radius is 4.5*ratio and the coloured one 3.5*ratio at full size. Both fit the
        // 10*ratio bitmap, and the difference leaves a ring one ratio wide.
        canvas.drawCircle(bm_size/2f, bm_size/2f,
                    ((m_size*4.5f*GlobalValues.ratio)),
                    paint);

        canvas.setBitmap(m_bm2);

        paint.setColor(m_color);

        canvas.drawCircle(bm_size/2f, bm_size/2f,
                    ((m_size*3.5f*GlobalValues.ratio)),
                    paint);
    }

    public final void draw(Canvas canvas){

        if(m_slice_fading > 0f){

            Fcoord center = new Fcoord(m_pos.x + (bm_size / 2f), m_pos.y + (bm_size / 2f));

            Paint slicepaint = new Paint();
            slicepaint.setColor(Color.BLACK);
            // Alpha is 255 at the start of the slice and falls to 0 as the fade runs out.
            slicepaint.setAlpha((int)(m_slice_fading * 255f * 2f));

            m_slice1.draw(center, canvas, slicepaint);
            m_slice2.draw(center, canvas, slicepaint);

            return;

        }

        if(m_strike_anim == 0f){

            canvas.drawBitmap(m_bm, m_pos.x, m_pos.y, null);

        }else{

            // The offset is -1 or 0 times the ratio, so the shake goes only up and left.
            canvas.drawBitmap(m_bm,
                    m_pos.x + (GlobalValues.rand.nextInt(2)-1)*GlobalValues.ratio,
                    m_pos.y + (GlobalValues.rand.nextInt(2)-1)*GlobalValues.ratio,
                    null);

        }

    }

    public final void draw2(Canvas canvas) {

        if (m_strike_anim > 0f || m_slice_fading > 0f) {

            return;

        }

        canvas.drawBitmap(m_bm2, m_pos.x, m_pos.y, null);

        float centerx = m_pos.x + (bm_size / 2f),
                centery = m_pos.y + (bm_size / 2f);

        if(m_value > 1) {

            Paint minipaint = new Paint();

            Fcoord drawing;

            drawing = new Fcoord();

            // Even values get two mini dots and odd values three, in the colour for m_value/2. For
            // example, 5 gives three dots in minidot_color(2), and 4 gives two.
            int iter_to = 2 + (m_value % 2), color = minidot_color(m_value / 2);

            for (int iter = 0; iter < iter_to; iter++) {

                drawing.x = centerx + (float) (m_size * 2f * GlobalValues.ratio *
                        Math.cos(m_md_rot + Math.PI * 2d / iter_to * iter));

                drawing.y = centery + (float) (m_size * 2f * GlobalValues.ratio *
                        Math.sin(m_md_rot + Math.PI * 2d / iter_to * iter));

                minipaint.setColor(Color.BLACK);
                canvas.drawCircle(drawing.x, drawing.y, m_size*1.5f*GlobalValues.ratio, minipaint);

                if(m_value % 2 == 0) minipaint.setColor(color);
                else{

                    // The fade is capped at 1 so the blend never overshoots the target colour
                    // while a level sits at 2.
                    float fade = m_md_fading[iter] > 1f ? 1f : m_md_fading[iter];

                    minipaint.setColor(Color.rgb(
                            (int)( Color.red(color) * (1f-fade) +
                                    Color.red(minidot_color(1)) * (fade) ),
                            (int)( Color.green(color) * (1f-fade) +
                                    Color.green(minidot_color(1)) * (fade) ),
                            (int)( Color.blue(color) * (1f-fade) +
                                    Color.blue(minidot_color(1)) * (fade) )
                            ));

                }

                canvas.drawCircle(drawing.x, drawing.y, m_size*1f*GlobalValues.ratio, minipaint);


            }

        }

    }

}
