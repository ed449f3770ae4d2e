/*
 * Base for tile-placed level objects: subclasses parse their tags, draw into an off-screen bitmap
 * of bm_size, answer player and enemy moves with an InteractionResult, and react to game events.
 */
package com.allevan.embuscadegame.gameplay.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.allevan.embuscadegame.gameplay.Enemy;
import com.allevan.embuscadegame.graphics.PlayerDot;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public abstract class GameObject {

    public String m_type;
    Bitmap m_bm;
    String m_tags;
    Coord m_pos;
    /**
     * Top-left pixel corner of the bitmap, filled in by each subclass constructor.
     */
    Fcoord m_px_pos = new Fcoord();

    /**
     * Computed once when the class is initialised, so GlobalValues.ratio must already be set by
     * then.
     */
    static int bm_size = (int) (10f* GlobalValues.ratio);

    protected abstract void update_bitmap();
    public abstract boolean update();
    public abstract void draw(Canvas canvas);

    public abstract InteractionResult player_interaction(Coord p_pos, PlayerDot pd);
    public abstract InteractionResult entity_interaction(Enemy e);
    public abstract void event(EventType e, int amount);

    public abstract Coord get_pos();
    public abstract Fcoord get_px_pos();
    public abstract String get_tags();

    public enum InteractionResult {
        NOTHING, BLOCK, WIN
    }

    public enum EventType {
        ENEMY_KILLED, SCORE_UPDATE
    }
}
