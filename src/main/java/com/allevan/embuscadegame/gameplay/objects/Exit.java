/*
 * An exit tile that stays shut until an objective parsed from its tags is met, then reports WIN
 * when the player stands on it. Kill or score events reach event(), which opens the exit
 * animation; a win starts a fade that update() runs down each frame and passes to the animation
 * when redrawing.
 */
package com.allevan.embuscadegame.gameplay.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.gameplay.Enemy;
import com.allevan.embuscadegame.graphics.ExitAnim;
import com.allevan.embuscadegame.graphics.PlayerDot;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public class Exit extends GameObject {

    // Objects
    private ExitAnim m_exit_anim;

    // Status
    private float m_fading = -1f;
    private boolean m_count_mode;
    private int m_objective;

    public Exit(String type, Coord pos, String tags) {
        m_type = type;
        m_tags = tags;
        m_pos = pos;
        bm_size = (int) (10f*GlobalValues.ratio);

        m_bm = Bitmap.createBitmap(bm_size, bm_size, Bitmap.Config.ARGB_8888);

        m_px_pos.x = GlobalValues.cx + m_pos.x*10f*GlobalValues.ratio - bm_size/2f;
        m_px_pos.y = GlobalValues.cy + m_pos.y*10f*GlobalValues.ratio - bm_size/2f;

        //Tags
        m_objective = Integer.parseInt(m_tags.substring(0, m_tags.length()-1));
        m_count_mode = m_tags.charAt(m_tags.length()-1) == 's';

        // Exit Animation
        m_exit_anim = new ExitAnim(m_px_pos, (m_objective <= 0));

        update_bitmap();
    }

    @Override
    public boolean update() {
        if(m_fading > 0) {
            // Taking 1/fps off each frame brings a fade of 1 to 0 in about one second.
            m_fading -= 1f/MainThread.get_fps();
            if(m_fading < 0) m_fading = 0;
        }

        m_exit_anim.update();

        update_bitmap();
        return true;
    }

    @Override
    public InteractionResult player_interaction(Coord p_pos, PlayerDot pd) {
        // Only an open exit wins; standing on it while the objective remains gives NOTHING.
        if(p_pos.equals(m_pos) && m_objective <= 0) {
            m_fading = 1f;
            return InteractionResult.WIN;
        }

        return InteractionResult.NOTHING;
    }

    @Override
    public InteractionResult entity_interaction(Enemy e) {
        return InteractionResult.NOTHING;
    }

    @Override
    public void event(EventType e, int amount) {
        if(!m_count_mode) {
            if(e == EventType.ENEMY_KILLED){
                m_objective -= amount;
                if(m_objective <= 0){
                    m_exit_anim.open();
                }
            }
        } else{
            if(e == EventType.SCORE_UPDATE){
                // Score mode does not count down: objective 50 ignores a score of 40, and a score
                // of 55 sets it to 0 so player_interaction can return WIN.
                if(m_objective-amount <= 0){
                    m_objective = 0;
                    m_exit_anim.open();
                }
            }
        }
    }

    @Override
    protected void update_bitmap() {
        m_bm.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(m_bm);

        m_exit_anim.draw_bm(canvas, m_fading);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(m_bm, m_px_pos.x, m_px_pos.y, null);
    }

    @Override
    public final Coord get_pos() {
        return m_pos;
    }

    @Override
    public final Fcoord get_px_pos() {
        return new Fcoord(m_px_pos.x + bm_size/2f, m_px_pos.y + bm_size/2f);
    }

    @Override
    public final String get_tags() {
        // The tag is rebuilt from the current objective, so after two kills "3k" reads back as
        // "1k"; any mode letter other than 's' reads back as 'k'.
        return String.valueOf(m_objective) + (m_count_mode ? 's':'k');
    }
}
