/*
 * A tile that blocks the player from entering it while letting enemies through, drawn as a
 * translucent square with red bars on the sides its tags switch on. It has no per-frame behaviour
 * and ignores events.
 */
package com.allevan.embuscadegame.gameplay.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.allevan.embuscadegame.gameplay.Enemy;
import com.allevan.embuscadegame.graphics.PlayerDot;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public class Filter extends GameObject {

    private final float WALLS_RATIO = 0.05f;
    /**
     * Set from the first four tag characters, '1' meaning on; a tag shorter than four characters
     * throws in the constructor.
     */
    private boolean[] walls = {false, false, false, false}; // Left Right Up Down

    public Filter(String type, Coord pos, String tags) {
        m_type = type;
        m_tags = tags;
        m_pos = pos;

        m_bm = Bitmap.createBitmap(bm_size, bm_size, Bitmap.Config.ARGB_8888);

        // Top-left pixel corner, offset by half the bitmap so it is centred on the tile.
        m_px_pos.x = GlobalValues.cx + m_pos.x*10f*GlobalValues.ratio - bm_size/2f;
        m_px_pos.y = GlobalValues.cy + m_pos.y*10f*GlobalValues.ratio - bm_size/2f;

        if(tags.charAt(0) == '1') walls[0] = true;
        if(tags.charAt(1) == '1') walls[1] = true;
        if(tags.charAt(2) == '1') walls[2] = true;
        if(tags.charAt(3) == '1') walls[3] = true;

        update_bitmap();
    }

    @Override
    public boolean update() {
        return true;
    }

    @Override
    public InteractionResult player_interaction(Coord p_pos, PlayerDot pd) {
        // BLOCK only on the player's own tile; entity_interaction returns NOTHING, so enemies are
        // never blocked.
        if(p_pos.equals(m_pos)) return InteractionResult.BLOCK;

        return InteractionResult.NOTHING;
    }

    @Override
    public InteractionResult entity_interaction(Enemy e) {
        return InteractionResult.NOTHING;
    }

    @Override
    public void event(EventType e, int amount) {
    }

    @Override
    protected void update_bitmap() {

        m_bm.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(m_bm);
        Paint paint = new Paint();

        paint.setColor(Color.argb(100, 128, 100, 100));
        // Translucent fill across the whole tile, painted before the red bars go over it.
        canvas.drawRect(0, 0, bm_size, bm_size, paint);

        paint.setColor(Color.rgb(255, 0, 0));
        // Each bar is 5% of the bitmap thick, e.g. 1 pixel when bm_size is 20.
        if(walls[0]) canvas.drawRect(0, 0, bm_size *WALLS_RATIO, bm_size, paint);
        if(walls[1]) canvas.drawRect(bm_size -bm_size *WALLS_RATIO, 0, bm_size, bm_size, paint);
        if(walls[2]) canvas.drawRect(0, 0, bm_size, bm_size *WALLS_RATIO, paint);
        if(walls[3]) canvas.drawRect(0, bm_size -bm_size *WALLS_RATIO, bm_size, bm_size, paint);

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(m_bm, m_px_pos.x, m_px_pos.y, null);
    }

    @Override
    public Coord get_pos() {
        return m_pos;
    }

    @Override
    public Fcoord get_px_pos() {
        // Returns the stored top-left corner object itself, not a copy or the centre.
        return m_px_pos;
    }

    @Override
    public String get_tags() {
        return m_tags;
    }
}
