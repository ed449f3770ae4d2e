/*
 * Draws and animates one game piece on a grid drawn around the screen centre (GlobalValues.cx,
 * cy), where each cell is ratio*10 pixels wide. The constructor and move() turn grid cells into
 * pixel targets. update() advances the timers for growing, sliding, tail fade and shrinking, and
 * returns false once a destroyed piece has fully shrunk. update_bitmap() redraws two layers
 * whenever size, slide progress or angle changes: m_bm is a black shade and m_bm2 is the coloured
 * body, and the style is picked by Colors.skin_on. draw() paints m_bm or the death particles;
 * draw2() paints m_bm2 and the fading tail.
 */
package com.allevan.embuscadegame.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.R;
import com.allevan.embuscadegame.graphics.details.TriangleParticle;
import com.allevan.embuscadegame.utils.Colors;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;
import com.allevan.embuscadegame.utils.SwipeDetector;

import java.util.Vector;

/**
 * Holds the piece's position as the top-left pixel of its square bitmap; get_pos() adds half a
 * cell to report the centre.
 */
public class PlayerDot {

    /**
     * When _last_pos is non-null the piece starts there and slides to _pos over anim_speed
     * seconds. It always starts at m_size 0 and grows in through update().
     */
    public PlayerDot(Coord _pos, Coord _last_pos, float _actual_angle, boolean _tail, Context context) {
        // bm_size is static, so every new instance overwrites the cell size for all existing ones.
        // For example, ratio 3 gives 30 px.
        bm_size = (int)(GlobalValues.ratio * 10);
        // Offsets by half a cell so the bitmap's centre sits on the cell centre. With cx=540,
        // ratio=3, x=2: 540-15+60=585.
        m_pos.x = GlobalValues.cx - (bm_size / 2.0f) + _pos.x * GlobalValues.ratio * 10;
        m_pos.y = GlobalValues.cy - (bm_size / 2.0f) + _pos.y * GlobalValues.ratio * 10;
        m_bm = Bitmap.createBitmap(bm_size, bm_size, Bitmap.Config.ARGB_8888);
        m_bm2 = Bitmap.createBitmap(bm_size, bm_size, Bitmap.Config.ARGB_8888);
        if(_last_pos!=null) {
            m_moving_pos = new Fcoord();
            m_moving_pos.x = m_pos.x;
            m_moving_pos.y = m_pos.y;
            m_pos.x = GlobalValues.cx - (bm_size / 2.0f) + _last_pos.x * GlobalValues.ratio * 10;
            m_pos.y = GlobalValues.cy - (bm_size / 2.0f) + _last_pos.y * GlobalValues.ratio * 10;
            // m_moving_way is the whole displacement divided by the duration, i.e. pixels per
            // second, because m_moving_time drops by 1/fps each frame.
            m_moving_way.x = (m_moving_pos.x - m_pos.x) / GlobalValues.anim_speed;
            m_moving_way.y = (m_moving_pos.y - m_pos.y) / GlobalValues.anim_speed;
            m_moving_time = GlobalValues.anim_speed;
            // The tail anchors at the starting centre and fades from 0.75, which gives a full 255
            // alpha in draw2().
            if(_tail) {
                m_tail = new Fcoord(m_pos.x + bm_size / 2.0f, m_pos.y + bm_size / 2.0f);
                m_tail_fade = 0.75f;
            }
        }
        m_angle = _actual_angle;

        // Only skin 2 loads the dash image, and only skin 2's branch of update_bitmap() reads
        // m_dashing.
        if(Colors.skin_on == 2) {
            m_sword = BitmapFactory.decodeResource(context.getResources(), R.drawable.yasuo);
            m_dashing = BitmapFactory.decodeResource(context.getResources(), R.drawable.yasuo_dash);
            m_dashing = Bitmap.createScaledBitmap(m_dashing, bm_size, bm_size, false);
        }
        else m_sword = BitmapFactory.decodeResource(context.getResources(), R.drawable.sword);
        m_sword = Bitmap.createScaledBitmap(m_sword, bm_size, bm_size, false);

        // Runs with m_size still 0, so the first bitmaps are empty until update() grows the piece.
        update_bitmap();
    }

    /**
     * Called once per frame. All rates are divided by MainThread.get_fps() so each animation lasts
     * a fixed time whatever the frame rate.
     */
    public boolean update() {
        // m_decrease_delay of -1 means idle. A positive value set by destroy() counts down at
        // 2/fps per frame, so a delay d lasts d/2 seconds, and reaching exactly 0 starts the
        // shrink.
        if(m_decrease_delay > 0) {
            m_decrease_delay -= 2.0f / MainThread.get_fps();
            if(m_decrease_delay <= 0) m_decrease_delay = 0;
        }

        // m_size is never negative, so this branch effectively runs only while the delay is
        // exactly 0. It shrinks from 1 to 0 in anim_speed seconds, then resets the delay to -1.
        // The piece is reported for removal only if destroy() flagged it.
        if(m_size >= 0 && m_decrease_delay==0) {
            m_size -= (1.0f / GlobalValues.anim_speed) / MainThread.get_fps();
            if(m_size <= 0) {
                m_decrease_delay = -1;
                m_size = 0;
                if(m_delete) return false;
            } else update_bitmap();
        } else if(m_size < 1) {
            m_size += (1.0f / GlobalValues.anim_speed) / MainThread.get_fps();
            if(m_size > 1) m_size = 1;
            update_bitmap();
        }
        // Eased slide: time_factor falls linearly from about 2 to 0, so speed starts at twice the
        // average and ends near zero, covering about the stored distance. Example: anim_speed 0.2,
        // 30 px, 60 fps gives way=150 px/s, and the first step is 150/60*1.83≈4.6 px.
        if(m_moving_time > 0) {
            m_moving_time -= 1.0f / MainThread.get_fps();
            float time_factor = m_moving_time / GlobalValues.anim_speed * 2.0f;
            m_pos.x += (m_moving_way.x / MainThread.get_fps()) * time_factor;
            m_pos.y += (m_moving_way.y / MainThread.get_fps()) * time_factor;
            if(m_moving_time <= 0) {
                // Snaps exactly onto the target to discard rounding from the per-frame steps, then
                // clears the velocity.
                m_pos = new Fcoord(m_moving_pos);
                m_moving_time = 0;
                m_moving_way = new Fcoord();
            }

            update_bitmap();
        }

        // The tail starts fading only after the slide ends and disappears after m_tail_fade
        // seconds (0.75 s from a fresh tail).
        if(m_tail!=null && m_moving_time==0) {
            m_tail_fade -= 1.0f / MainThread.get_fps();
            if(m_tail_fade <= 0) {
                m_tail_fade = 0;
                m_tail = null;
            }
        }

        // Particles exist only after a fade-out destroy(). They keep animating while draw() shows
        // them instead of the bitmap.
        for(TriangleParticle tp: m_particles) {
            tp.update();
        }

        return true;
    }

    /**
     * Retargets from the current, possibly mid-slide, pixel position, so a new swipe during a
     * slide starts from wherever the piece is.
     */
    public void move(Coord _where, SwipeDetector.DirectionEnum _out_dir, boolean _move_tail) {
        m_moving_pos = new Fcoord(GlobalValues.cx - (bm_size / 2.0f) + _where.x * GlobalValues.ratio * 10, GlobalValues.cy - (bm_size / 2.0f) + _where.y * GlobalValues.ratio * 10);
        m_moving_way.x = (m_moving_pos.x - m_pos.x) / GlobalValues.anim_speed;
        m_moving_way.y = (m_moving_pos.y - m_pos.y) / GlobalValues.anim_speed;
        // Only a real direction restarts the slide timer. With ZERO the old timer and angle are
        // kept, and only the immediate step below moves the piece.
        if(_out_dir != SwipeDetector.DirectionEnum.ZERO) m_moving_time = GlobalValues.anim_speed;
        // Any old tail is dropped. When _move_tail is set, a new one is anchored at the current
        // centre.
        m_tail = null;
        if(_move_tail) {
            m_tail = new Fcoord(m_pos.x + bm_size / 2.0f, m_pos.y + bm_size / 2.0f);
            m_tail_fade = 0.75f;
        }
        // Applies one unscaled frame step at once, so the piece moves on the same frame as the
        // swipe.
        m_pos.x += m_moving_way.x / MainThread.get_fps();
        m_pos.y += m_moving_way.y / MainThread.get_fps();

        // Screen y grows downward, so TOP is -π/2 and BOT is +π/2. These exact float values are
        // what update_bitmap()'s skin 2 branch compares against.
        if(_out_dir == SwipeDetector.DirectionEnum.LEFT) m_angle = (float)Math.PI;
        else if(_out_dir == SwipeDetector.DirectionEnum.RIGHT) m_angle = 0;
        else if(_out_dir == SwipeDetector.DirectionEnum.TOP) m_angle = -(float)Math.PI/2.0f;
        else if(_out_dir == SwipeDetector.DirectionEnum.BOT) m_angle = (float)Math.PI/2.0f;

        update_bitmap();
    }

    /**
     * The first fade-out call waits anim_speed*3 (1.5*anim_speed seconds at the 2/fps countdown)
     * and bursts into particles at the centre: 5 for skin 2, 12 otherwise. A repeated fade-out
     * call changes nothing but the flag. A non-fade call waits anim_speed/2 seconds; both then
     * shrink and are removed.
     */
    public void destroy(boolean fadeout) {
        if(fadeout) {
            if(!m_delete) {
                m_decrease_delay = GlobalValues.anim_speed * 3.0f;
                Fcoord center = new Fcoord(m_pos.x + bm_size / 2.0f, m_pos.y + bm_size / 2.0f);
                int num_particles = (Colors.skin_on == 2) ? 5 : 12;
                for (int c = 0; c < num_particles; ++c) {
                    m_particles.add(new TriangleParticle(center));
                }
            }
        }
        else m_decrease_delay = GlobalValues.anim_speed;

        m_delete = true;
    }

    /**
     * Both layers are cleared first. Skins 1 and 2 draw only into m_bm2, so m_bm stays transparent
     * for them.
     */
    private void update_bitmap() {
        m_bm.eraseColor(Color.TRANSPARENT);
        m_bm2.eraseColor(Color.TRANSPARENT);

        // Skin 0 draws two chevrons, each a four-point shape: tip a, wing b, notch c, wing d. The
        // coloured one goes into m_bm2 and a larger black one into m_bm.
        if(Colors.skin_on == 0) {

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            // time_factor goes from 1.5 at the start of a slide to 0 at rest. It pushes the pivot
            // back and opens the wings from (4π/6) to (5.5π/6) either side of the heading,
            // stretching the chevron while moving.
            float time_factor = (m_moving_time / GlobalValues.anim_speed) * 1.5f;
            // The pivot steps back against the heading by ratio*m_size*(1.5+time_factor). At rest
            // with m_size 1 and ratio 3, that is 4.5 px behind centre.
            float new_pivot_x = (bm_size / 2.0f) - GlobalValues.ratio * m_size * (1.5f + time_factor) * (float) Math.cos(m_angle);
            float new_pivot_y = (bm_size / 2.0f) - GlobalValues.ratio * m_size * (1.5f + time_factor) * (float) Math.sin(m_angle);


            //OUT SHADOW
            Canvas canvas = new Canvas(m_bm2);
            paint.setColor(Colors.get_color(Colors.current_color, false));
            Path path = new Path();
            Fcoord point_a = new Fcoord();
            Fcoord point_b = new Fcoord();
            Fcoord point_c = new Fcoord();
            Fcoord point_d = new Fcoord();
            point_a.x = new_pivot_x + m_size * 1.0f * GlobalValues.ratio * (float) Math.cos(m_angle);
            point_a.y = new_pivot_y + m_size * 1.0f * GlobalValues.ratio * (float) Math.sin(m_angle);
            point_b.x = new_pivot_x + 3.0f * m_size * GlobalValues.ratio * (float) Math.cos(m_angle + ((time_factor + 4.0f) * Math.PI / 6.0));
            point_b.y = new_pivot_y + 3.0f * m_size * GlobalValues.ratio * (float) Math.sin(m_angle + ((time_factor + 4.0f) * Math.PI / 6.0));
            point_c.x = new_pivot_x;
            point_c.y = new_pivot_y;
            point_d.x = new_pivot_x + 3.0f * m_size * GlobalValues.ratio * (float) Math.cos(m_angle - ((time_factor + 4.0f) * Math.PI / 6.0));
            point_d.y = new_pivot_y + 3.0f * m_size * GlobalValues.ratio * (float) Math.sin(m_angle - ((time_factor + 4.0f) * Math.PI / 6.0));
            path.moveTo(point_a.x, point_a.y);
            path.lineTo(point_b.x, point_b.y);
            path.lineTo(point_c.x, point_c.y);
            path.lineTo(point_d.x, point_d.y);
            path.close();
            canvas.drawPath(path, paint);


            //OUT SHADOW SHADE
            paint.setColor(Color.BLACK);
            // Switches the same Canvas to the shade layer, so the colour and shade never share a
            // bitmap.
            canvas.setBitmap(m_bm);
            path = new Path();
            point_a.x = new_pivot_x + m_size * 2.0f * GlobalValues.ratio * (float) Math.cos(m_angle);
            point_a.y = new_pivot_y + m_size * 2.0f * GlobalValues.ratio * (float) Math.sin(m_angle);
            point_b.x = new_pivot_x + 4.0f * m_size * GlobalValues.ratio * (float) Math.cos(m_angle + ((time_factor + 4.0f) * Math.PI / 6.0));
            point_b.y = new_pivot_y + 4.0f * m_size * GlobalValues.ratio * (float) Math.sin(m_angle + ((time_factor + 4.0f) * Math.PI / 6.0));
            point_c.x = new_pivot_x + (-1.0f) * m_size * GlobalValues.ratio * (float) Math.cos(m_angle);
            point_c.y = new_pivot_y + (-1.0f) * m_size * GlobalValues.ratio * (float) Math.sin(m_angle);
            point_d.x = new_pivot_x + 4.0f * m_size * GlobalValues.ratio * (float) Math.cos(m_angle - ((time_factor + 4.0f) * Math.PI / 6.0));
            point_d.y = new_pivot_y + 4.0f * m_size * GlobalValues.ratio * (float) Math.sin(m_angle - ((time_factor + 4.0f) * Math.PI / 6.0));
            path.moveTo(point_a.x, point_a.y);
            path.lineTo(point_b.x, point_b.y);
            path.lineTo(point_c.x, point_c.y);
            path.lineTo(point_d.x, point_d.y);
            path.close();
            canvas.drawPath(path, paint);


            //CENTER OF THE BLADE
            new_pivot_x = (bm_size / 2.0f) + GlobalValues.ratio * m_size * 2.0f * (float) Math.cos(m_angle);
            new_pivot_y = (bm_size / 2.0f) + GlobalValues.ratio * m_size * 2.0f * (float) Math.sin(m_angle);


            //IN SHADOW
            paint.setColor(Colors.get_color(Colors.current_color, false));
            canvas.setBitmap(m_bm2);
            path = new Path();
            point_a.x = new_pivot_x + m_size * 1.5f * GlobalValues.ratio * (float) Math.cos(m_angle);
            point_a.y = new_pivot_y + m_size * 1.5f * GlobalValues.ratio * (float) Math.sin(m_angle);
            point_b.x = new_pivot_x + 5.0f * m_size * GlobalValues.ratio * (float) Math.cos(m_angle + ((time_factor + 4.5f) * Math.PI / 6.0));
            point_b.y = new_pivot_y + 5.0f * m_size * GlobalValues.ratio * (float) Math.sin(m_angle + ((time_factor + 4.5f) * Math.PI / 6.0));
            point_c.x = new_pivot_x;
            point_c.y = new_pivot_y;
            point_d.x = new_pivot_x + 4.5f * m_size * GlobalValues.ratio * (float) Math.cos(m_angle - ((time_factor + 4.5f) * Math.PI / 6.0));
            point_d.y = new_pivot_y + 4.5f * m_size * GlobalValues.ratio * (float) Math.sin(m_angle - ((time_factor + 4.5f) * Math.PI / 6.0));
            path.moveTo(point_a.x, point_a.y);
            path.lineTo(point_b.x, point_b.y);
            path.lineTo(point_c.x, point_c.y);
            path.lineTo(point_d.x, point_d.y);
            path.close();
            canvas.drawPath(path, paint);


            //IN SHADOW SHADE
            paint.setColor(Color.BLACK);
            canvas.setBitmap(m_bm);
            path = new Path();
            point_a.x = new_pivot_x + m_size * 2.5f * GlobalValues.ratio * (float) Math.cos(m_angle);
            point_a.y = new_pivot_y + m_size * 2.5f * GlobalValues.ratio * (float) Math.sin(m_angle);
            point_b.x = new_pivot_x + 5.5f * m_size * GlobalValues.ratio * (float) Math.cos(m_angle + ((time_factor + 4.5f) * Math.PI / 6.0));
            point_b.y = new_pivot_y + 5.5f * m_size * GlobalValues.ratio * (float) Math.sin(m_angle + ((time_factor + 4.5f) * Math.PI / 6.0));
            point_c.x = new_pivot_x + (-1.0f) * m_size * GlobalValues.ratio * (float) Math.cos(m_angle);
            point_c.y = new_pivot_y + (-1.0f) * m_size * GlobalValues.ratio * (float) Math.sin(m_angle);
            point_d.x = new_pivot_x + 5.5f * m_size * GlobalValues.ratio * (float) Math.cos(m_angle - ((time_factor + 4.5f) * Math.PI / 6.0));
            point_d.y = new_pivot_y + 5.5f * m_size * GlobalValues.ratio * (float) Math.sin(m_angle - ((time_factor + 4.5f) * Math.PI / 6.0));
            path.moveTo(point_a.x, point_a.y);
            path.lineTo(point_b.x, point_b.y);
            path.lineTo(point_c.x, point_c.y);
            path.lineTo(point_d.x, point_d.y);
            path.close();
            canvas.drawPath(path, paint);
        }
        else if(Colors.skin_on == 1) {
            Canvas canvas = new Canvas(m_bm2);
            Paint paint = new Paint();
            paint.setColorFilter(new LightingColorFilter(Colors.get_color(Colors.current_color, false), 0));
            paint.setAlpha((int)(255 * m_size));

            // Converts radians to degrees about the bitmap centre. For example, π/2 becomes 90°.
            float degree = m_angle * 360 / (float)Math.PI / 2.0f;
            canvas.rotate(degree,bm_size/2.0f, bm_size/2.0f);
            canvas.drawBitmap(m_sword, 0,0, paint);
        }
        else {
            Canvas canvas = new Canvas(m_bm2);
            Paint paint = new Paint();
            paint.setAlpha((int)(255 * m_size));
            // Skin 2 shows the dash image only while sliding. It is mirrored for angle 0, turned
            // -90° for π/2 and 90° for -π/2, and left as is for π. These exact comparisons match
            // the values move() assigns; any other angle falls through unmirrored.
            if(m_moving_time > 0) {
                float degree = 0;
                if(m_angle==0) {
                    canvas.scale(-1,1, bm_size/2.0f, bm_size/2.0f);
                }
                else if(m_angle==(float)Math.PI/2.0f) {
                    degree = -90;
                }
                else if(m_angle==-(float)Math.PI/2.0f) {
                    degree = 90;
                }
                canvas.rotate(degree,bm_size/2.0f, bm_size/2.0f);
                canvas.drawBitmap(m_dashing, 0,0, paint);
            }
            else {
                // At rest skin 2 draws the plain image without rotation.
                canvas.drawBitmap(m_sword, 0,0, paint);
            }
        }
    }

    /**
     * Once particles exist, the bitmap is replaced by the particles in the current colour. Their
     * alpha is (m_size + delay/0.75)*127; for example, anim_speed 0.1 at destroy gives
     * (1+0.4)*127=177, falling to 0 as the shrink finishes.
     */
    public final void draw(Canvas canvas) {
        if(m_particles.size()==0) canvas.drawBitmap(m_bm, m_pos.x, m_pos.y, null);
        else {
            Paint particles_paint = new Paint();
            particles_paint.setColor(Colors.get_color(Colors.current_color, false));
            int alpha = (int)((m_size + m_decrease_delay/0.75f) * 127.0f);
            particles_paint.setAlpha(alpha);
            for(TriangleParticle tp: m_particles) {
                tp.draw(canvas, particles_paint);
            }
        }

    }

    /**
     * Draws the coloured layer unless the piece is bursting. The tail is drawn even during a burst
     * if one is still fading.
     */
    public final void draw2(Canvas canvas) {
        if(m_particles.size()==0)
            canvas.drawBitmap(m_bm2, m_pos.x, m_pos.y, null);

        if(m_tail!=null) {
            float center_x = m_pos.x + bm_size / 2.0f;
            float center_y = m_pos.y + bm_size / 2.0f;
            Paint light_tail = new Paint();
            light_tail.setColor(Color.BLACK);
            // 340 times the starting fade of 0.75 is exactly 255, so a new tail starts fully
            // opaque and fades linearly.
            light_tail.setAlpha((int)(m_tail_fade * 340.0f));

            // The tail is a four-point shape from a point behind the centre, through two side
            // points, to the anchored m_tail pixel. It is drawn in black first and then in the
            // current colour with slightly different side points.
            Path tail_path = new Path();
            Fcoord tail_a = new Fcoord();
            Fcoord tail_b = new Fcoord();
            Fcoord tail_c = new Fcoord();
            Fcoord tail_d = new Fcoord();
            tail_a.x = center_x - m_size * 2.2f * GlobalValues.ratio * (float) Math.cos(m_angle);
            tail_a.y = center_y - m_size * 2.2f * GlobalValues.ratio * (float) Math.sin(m_angle);
            tail_b.x = center_x + m_size * 3.0f * GlobalValues.ratio * (float) Math.cos(m_angle + 2.8797932657906435);
            tail_b.y = center_y + m_size * 3.0f * GlobalValues.ratio * (float) Math.sin(m_angle + 2.8797932657906435);
            tail_c.x = m_tail.x;
            tail_c.y = m_tail.y;
            tail_d.x = center_x + m_size * 3.0f * GlobalValues.ratio * (float) Math.cos(m_angle - 2.8797932657906435);
            tail_d.y = center_y + m_size * 3.0f * GlobalValues.ratio * (float) Math.sin(m_angle - 2.8797932657906435);
            tail_path.moveTo(tail_a.x, tail_a.y);
            tail_path.lineTo(tail_b.x, tail_b.y);
            tail_path.lineTo(tail_c.x, tail_c.y);
            tail_path.lineTo(tail_d.x, tail_d.y);
            tail_path.close();
            canvas.drawPath(tail_path, light_tail);


            //CLEAR TAIL
            light_tail.setColor(Colors.get_color(Colors.current_color, false));
            light_tail.setAlpha((int)(m_tail_fade * 340.0f));

            Path clear_tail_path = new Path();
            Fcoord clear_tail_a = new Fcoord();
            Fcoord clear_tail_b = new Fcoord();
            Fcoord clear_tail_c = new Fcoord();
            Fcoord clear_tail_d = new Fcoord();
            clear_tail_a.x = center_x - m_size * 2.7f * GlobalValues.ratio * (float) Math.cos(m_angle);
            clear_tail_a.y = center_y - m_size * 2.7f * GlobalValues.ratio * (float) Math.sin(m_angle);
            clear_tail_b.x = center_x + m_size * 2.7f * GlobalValues.ratio * (float) Math.cos(m_angle + 2.9845129210417625);
            clear_tail_b.y = center_y + m_size * 2.7f * GlobalValues.ratio * (float) Math.sin(m_angle + 2.9845129210417625);
            clear_tail_c.x = m_tail.x;
            clear_tail_c.y = m_tail.y;
            clear_tail_d.x = center_x + m_size * 2.7f * GlobalValues.ratio * (float) Math.cos(m_angle - 2.9845129210417625);
            clear_tail_d.y = center_y + m_size * 2.7f * GlobalValues.ratio * (float) Math.sin(m_angle - 2.9845129210417625);
            clear_tail_path.moveTo(clear_tail_a.x, clear_tail_a.y);
            clear_tail_path.lineTo(clear_tail_b.x, clear_tail_b.y);
            clear_tail_path.lineTo(clear_tail_c.x, clear_tail_c.y);
            clear_tail_path.lineTo(clear_tail_d.x, clear_tail_d.y);
            clear_tail_path.close();
            canvas.drawPath(clear_tail_path, light_tail);
        }
    }

    public final float get_angle() {
        return m_angle;
    }

    /**
     * Returns a new Fcoord for the centre pixel, so callers cannot move the piece through it.
     */
    public final Fcoord get_pos() {
        return new Fcoord(m_pos.x + bm_size/2.0f, m_pos.y + bm_size/2.0f);
    }

    /**
     * Top-left pixel of the bitmap on the screen canvas.
     */
    private Fcoord m_pos = new Fcoord();
    private Bitmap m_bm, m_bm2;
    /**
     * m_moving_pos is the slide target in pixels; m_moving_way is the slide velocity in pixels per
     * second.
     */
    private Fcoord m_moving_pos, m_moving_way = new Fcoord();
    /**
     * Seconds left in the current slide; 0 means at rest.
     */
    private float m_moving_time = 0;
    /**
     * Scale from 0 to 1, used for growing in, shrinking out and the alpha of skins 1 and 2.
     */
    private float m_size = 0;
    private float m_angle;
    /**
     * -1 means idle, a positive value is the remaining wait before shrinking, and 0 means
     * shrinking.
     */
    private float m_decrease_delay = -1;
    private boolean m_delete = false;
    private Bitmap m_sword;
    private Bitmap m_dashing;
    /**
     * Pixel anchor of the fading tail; null when no tail is shown.
     */
    private Fcoord m_tail;
    private float m_tail_fade = 0;

    /**
     * Cell size in pixels, shared by all instances and reset by each constructor.
     */
    private static int bm_size;
    private Vector<TriangleParticle> m_particles = new Vector<TriangleParticle>();
}
