/*
 * A solid tile that blocks both the player and enemies on its square, with no per-frame behaviour
 * or event handling. The constructor reads four side flags from the tags and builds the bitmap
 * once: a grey diamond with a black outline, plus a rectangular arm toward each side whose flag is
 * off.
 */
package com.allevan.embuscadegame.gameplay.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.allevan.embuscadegame.gameplay.Enemy;
import com.allevan.embuscadegame.graphics.PlayerDot;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public class Obstacle extends GameObject {

    /**
     * Half the thickness of each arm, e.g. 1.5 pixels at ratio 2.
     */
    private final float WALLS_WIDTH = 0.75f* GlobalValues.ratio;
    /**
     * '1' in tag positions 0 to 3 turns a side on, which removes that side's arm; a tag shorter
     * than four characters throws.
     */
    private boolean[] walls = {false, false, false, false}; // Left Right Up Down

    public Obstacle(String type, Coord pos, String tags) {
        m_type = type;
        m_tags = tags;
        m_pos = pos;

        m_bm = Bitmap.createBitmap(bm_size, bm_size, Bitmap.Config.ARGB_8888);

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
        if(p_pos.equals(m_pos)) return InteractionResult.BLOCK;

        return InteractionResult.NOTHING;
    }

    @Override
    public InteractionResult entity_interaction(Enemy e) {
        // Unlike Filter, this also stops enemies on the same tile.
        if(e.get_pos().equals(m_pos)) return InteractionResult.BLOCK;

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

        paint.setColor(Color.GRAY);
        Fcoord fcoord = new Fcoord();

        // One closed outline is built going left, up, right, down; keeping that order makes
        // consecutive points run around the shape without crossing edges.
        Path path = new Path();
        // With the left side off, the arm is 2*WALLS_WIDTH tall and runs from
        // bm_size/6+WALLS_WIDTH out to -WALLS_WIDTH; at bm_size 20 and ratio 2 that is y 8.5 to
        // 11.5 and x 4.83 to -1.5.
        if(!walls[0]) {
            fcoord.x = bm_size/6f + WALLS_WIDTH;
            fcoord.y = bm_size/2f + WALLS_WIDTH;
            path.moveTo(fcoord.x, fcoord.y);

            // Reaching past the edge by WALLS_WIDTH puts the arm's end and its outline outside the
            // bitmap, where they are clipped.
            fcoord.x = 0 - WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            fcoord.y = bm_size/2f - WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            fcoord.x = bm_size/6f + WALLS_WIDTH;
            fcoord.y = bm_size/2f - WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);
        } else {
            // With the side on, the outline only passes through a diamond corner one sixth in from
            // the edge.
            fcoord.x = bm_size / 6f;
            fcoord.y = bm_size / 2f;
            path.moveTo(fcoord.x, fcoord.y);
        }

        if(!walls[2]) {
            fcoord.x = bm_size/2f - WALLS_WIDTH;
            fcoord.y = bm_size/6f + WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            fcoord.y = 0 - WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            fcoord.x = bm_size/2f + WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            fcoord.y = bm_size/6f + WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            canvas.drawPath(path, paint);
        } else {
            fcoord.x = bm_size / 2f;
            fcoord.y = bm_size / 6f;
            path.lineTo(fcoord.x, fcoord.y);
        }

        // The right arm mirrors the left one about the centre, reaching to bm_size+WALLS_WIDTH.
        if(!walls[1]) {
            fcoord.x = (bm_size/6f)*5f-WALLS_WIDTH;
            fcoord.y = bm_size/2f-WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            fcoord.x = bm_size+WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            fcoord.y = bm_size/2f+WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            fcoord.x = (bm_size/6f)*5f-WALLS_WIDTH;
            fcoord.y = bm_size/2f+WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);
        } else {
            fcoord.x = (bm_size/6f)*5f;
            fcoord.y = bm_size/2f;
            path.lineTo(fcoord.x, fcoord.y);
        }

        // The bottom arm mirrors the top one; close() then adds the last diagonal edge back to the
        // left side's start point.
        if(!walls[3]) {
            fcoord.x = bm_size/2f+WALLS_WIDTH;
            fcoord.y = (bm_size/6f)*5f-WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            fcoord.y = bm_size+WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            fcoord.x = bm_size/2f-WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);

            fcoord.y = (bm_size/6f)*5f-WALLS_WIDTH;
            path.lineTo(fcoord.x, fcoord.y);
        } else{
            fcoord.x = bm_size/2f;
            fcoord.y = (bm_size/6f)*5f;
            path.lineTo(fcoord.x, fcoord.y);
        }

        path.close();

        // Paint's default fill style fills the shape grey first; switching to STROKE then draws
        // the same path as a black outline 0.5*ratio wide on top.
        canvas.drawPath(path, paint);

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(0.5f* GlobalValues.ratio);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(path, paint);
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
    public Fcoord get_px_pos() {
        return m_px_pos;
    }

    @Override
    public final String get_tags() {
        return m_tags;
    }
}
