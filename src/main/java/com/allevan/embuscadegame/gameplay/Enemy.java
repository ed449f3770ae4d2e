/*
 * Models one grid enemy holding a power value that steps diagonally toward the player on each
 * update. Once it shares the player's row or column it splits into two halves placed beside that
 * line, and it can also merge with others or lose power when hurt. Every change is mirrored onto
 * its EnemyDot, so create_dot has to run before update, raw_merge or hurt can show anything. New
 * enemies from a split go into the caller's spawns vector, and update returns true only when the
 * enemy steps onto the player.
 */
package com.allevan.embuscadegame.gameplay;

import com.allevan.embuscadegame.gameplay.objects.GameObject;
import com.allevan.embuscadegame.graphics.EnemyDot;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.GlobalValues;

import java.util.Vector;

public class Enemy {
    /**
     * Stored without copying, and update changes its fields in place, so the Coord given to the
     * constructor moves with the enemy until a blocked step swaps in a fresh copy.
     */
    private Coord m_pos;
    private int m_power;
    /**
     * Null for enemies built by the public-facing constructor; split-offs get the parent's
     * position so their dot can show where they came from.
     */
    private Coord m_source = null;
    /**
     * Makes vanish destroy the dot only once.
     */
    private boolean m_vanishing = false;

    private EnemyDot m_dot = null;

    Enemy(Coord pos, int power){
        m_pos = pos;
        m_power = power;
    }

    private Enemy(Coord pos, int power, Coord source){
        m_pos = pos;
        m_power = power;

        m_source = source;

        // Plays the move sound only when the spawn really left its source cell.
        if(!m_source.equals(m_pos))
            GlobalValues.sounds.play_sound("move_enemy");
    }

    EnemyDot create_dot(boolean womb) {
        m_dot = new EnemyDot(m_power, m_pos, m_source, true, womb);
        return m_dot;
    }

    public boolean update(int width, int height, Coord player_pos, Vector<Enemy> spawns, Vector<GameObject> objects){
        // Enemies in line with the player split instead of moving; a power-1 enemy cannot split
        // and stays put.
        if(m_pos.x == player_pos.x || m_pos.y == player_pos.y) {
            if(m_power == 1) {
                return false;
            }

            // Integer halving, e.g. power 5 gives two halves of 2 and leaves a remainder of 1.
            int power = m_power / 2;

            // Split into two halves on both sides of the player's row or column, skipping spots outside the grid
            Coord new_pos1, new_pos2;
            if (m_pos.x == player_pos.x) {
                // Both halves step one row toward the player, one column to each side, e.g. enemy
                // (3,1) and player (3,4) give (4,2) and (2,2).
                new_pos1 = new Coord(m_pos.x + 1, m_pos.y + (player_pos.y > m_pos.y ? 1 : -1));
                new_pos2 = new Coord(m_pos.x - 1, m_pos.y + (player_pos.y > m_pos.y ? 1 : -1));
            } else {
                new_pos1 = new Coord(m_pos.x + (player_pos.x > m_pos.x ? 1 : -1), m_pos.y + 1);
                new_pos2 = new Coord(m_pos.x + (player_pos.x > m_pos.x ? 1 : -1), m_pos.y - 1);
            }

            Enemy e1 = new Enemy(new_pos1, power, m_pos);
            Enemy e2 = new Enemy(new_pos2, power, m_pos);

            // The grid runs from -width to width and -height to height inclusive, so it is centred
            // on the origin.
            boolean b1 = e1.get_pos().x <= width && e1.get_pos().x >= -width && e1.get_pos().y <= height && e1.get_pos().y >= -height;
            boolean b2 = e2.get_pos().x <= width && e2.get_pos().x >= -width && e2.get_pos().y <= height && e2.get_pos().y >= -height;

            for (GameObject obj : objects) {
                // A half stays valid only while no object so far has blocked it; once blocked it
                // is not tested further.
                if(b1) b1 = (obj.entity_interaction(e1) != GameObject.InteractionResult.BLOCK);
                if(b2) b2 = (obj.entity_interaction(e2) != GameObject.InteractionResult.BLOCK);
            }

            // With both halves placed, the parent keeps only the remainder: power 5 keeps 1 and
            // updates its dot, power 4 keeps 0 and its dot is destroyed.
            if (b1 && b2) {
                m_power %= 2;
                if (m_power == 1) {
                    m_dot.set_value(m_power);
                } else {
                    m_dot.destroy(true);
                }

                spawns.add(e1);
                spawns.add(e2);
            } else if (b1) {
                // With one half placed, the parent keeps the other half plus the remainder, e.g.
                // power 5 keeps 3 and spawns 2, so the total is unchanged; if neither half fits,
                // nothing changes.
                m_power = power + (m_power % 2);
                m_dot.set_value(m_power);

                spawns.add(e1);
            } else if (b2) {
                m_power = power + (m_power % 2);
                m_dot.set_value(m_power);

                spawns.add(e2);
            }
        }
        else {
            // A copy is needed because the step below changes m_pos in place.
            Coord prev_pos = new Coord(m_pos);

            // This branch runs only when x and y both differ from the player's, so each step
            // changes both coordinates, which makes it diagonal.
            if (m_pos.x > player_pos.x)
                --m_pos.x;
            else ++m_pos.x;

            if (m_pos.y > player_pos.y)
                --m_pos.y;
            else ++m_pos.y;

            boolean blocked = false;
            // A blocking object restores the old position, and the remaining objects are then
            // checked against that restored position.
            for (GameObject obj : objects)
                if(obj.entity_interaction(this) == GameObject.InteractionResult.BLOCK){
                    blocked = true;
                    m_pos = prev_pos;
                }


            if(!blocked) {
                GlobalValues.sounds.play_sound("move_enemy");

                // Reaching the player's cell ends the move with a true result, which the caller
                // can use as a hit on the player.
                if (m_pos.equals(player_pos)) {
                    m_dot.move(m_pos, true);
                    return true;
                } else if(m_dot != null){
                    m_dot.move(m_pos, false);
                }
            }
        }

        return false;
    }

    /**
     * Takes over the other enemy's power, destroys its dot, and replaces this enemy's dot with a
     * fresh one without a source, returning it for the caller to display.
     */
    EnemyDot merge(Enemy other){
        m_power += other.get_power();

        other.destroy();

        if(m_dot != null) m_dot.destroy(false);
        m_dot = new EnemyDot(m_power, m_pos, null, false, false);
        return m_dot;
    }

    /**
     * Like merge but keeps the existing dot and only updates its value, so create_dot must have
     * run first.
     */
    void raw_merge(Enemy other){
        m_power += other.get_power();

        other.destroy();

        m_dot.set_value(m_power);
    }

    private void destroy(){
        if(m_dot != null) m_dot.destroy(false);
    }

    void vanish(){
        if(m_dot != null && !m_vanishing) {
            m_dot.destroy(true);
            m_vanishing = true;
        }
    }

    /**
     * Removes one power; reaching zero with a dot slices it and returns true, e.g. power 2 drops
     * to 1, flashes the dot and returns false.
     */
    boolean hurt(boolean position){
        if(--m_power == 0){
            if(m_dot != null){
                m_dot.slice(position);
                m_dot.set_value(0);
                return true;
            }
        }
        else{
            if(m_dot != null) {
                m_dot.set_value(m_power);
                m_dot.strike();
            }
        }
        return false;
    }

    /**
     * Returns the live position object, not a copy.
     */
    public final Coord get_pos(){
        return m_pos;
    }

    final int get_power(){
        return m_power;
    }
}
