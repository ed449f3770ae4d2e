package com.allevan.embuscadegame.gameplay;

import android.content.Context;
import android.graphics.Canvas;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.factory.LevelData;
import com.allevan.embuscadegame.factory.LevelEntity;
import com.allevan.embuscadegame.factory.LevelObject;
import com.allevan.embuscadegame.gameplay.objects.Exit;
import com.allevan.embuscadegame.gameplay.objects.Filter;
import com.allevan.embuscadegame.gameplay.objects.GameObject;
import com.allevan.embuscadegame.gameplay.objects.Obstacle;
import com.allevan.embuscadegame.graphics.EnemyDot;
import com.allevan.embuscadegame.graphics.EnemyWarning;
import com.allevan.embuscadegame.graphics.PlayerDot;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.ScoreResult;
import com.allevan.embuscadegame.utils.SwipeDetector;

import java.util.Random;
import java.util.Vector;

//grid, which encloses the gameplay
public class Grid {
    //size of the grid
    private int m_width;
    private int m_height;
    //player character position
    private Coord m_player_pos;
    //array of enemies
    private Vector<Enemy> m_enemies = new Vector<Enemy>();
    //array of board objects
    private Vector<GameObject> m_objects = new Vector<GameObject>();
    //array of pending enemy dots (they have an object but a graphics only, no logic attached)
    private Vector<EnemyDot> m_enemy_dots = new Vector<EnemyDot>();
    private PlayerDot m_player_dot;
    private PlayerDot m_temp_player_dot;
    //context (for graphics)
    private Context m_context;
    //Delay before the game resets
    private float m_reset_delay = -1f;
    //Does the game spawn enemies
    private boolean m_spawn_enemies;
    //Does the board wrap around the edges
    private boolean m_border_tp;
    //victory
    public boolean m_win = false;
    //Next enemy to be spawned, if any
    private Coord m_next_enemy;
    private EnemyWarning m_warning;

    //ctor, init objects from level layout
    public Grid(LevelData level, Context context) {
        m_context = context;

        //initialize number of tiles in the grid
        m_width = level.width;
        m_height = level.height;
        m_player_pos = new Coord(level.pl_pos);
        m_player_dot = new PlayerDot(m_player_pos, null, level.pl_angle, false, m_context);
        // Mode 1 never spawns enemies, so m_next_enemy and m_warning stay null there.
        m_spawn_enemies = level.mode != 1;
        m_border_tp = level.border_tp;

        if(m_spawn_enemies) {
            //init first enemies if we are at the start of the run mode
            if (level.s_score == 0) {
                // On a fresh run, one enemy is placed immediately and the following one is
                // prepared so its warning can be shown.
                prepare_random_enemy();
                add_new_enemy();
                prepare_random_enemy();
                m_warning = new EnemyWarning(m_next_enemy);
            }
            //If we are currently playing, restore the next enemy from the level data
            else {
                // On a resumed run, the saved spawn square is reused.
                m_next_enemy = level.next_enemy;
                m_warning = new EnemyWarning(m_next_enemy);
            }
        }

        //Initialize enemies with provided data
        for(LevelEntity e : level.entities) {
            Enemy enemy = new Enemy(new Coord(e.pos), e.nb);
            m_enemies.add(enemy);
            //the dot flag is set for enemies lying outside the grid
            m_enemy_dots.add(enemy.create_dot(e.pos.x > m_width || e.pos.x < -m_width || e.pos.y > m_height || e.pos.y < -m_height));
        }

        //init field objects
        for(LevelObject o: level.objects) {
            GameObject obj = null;
            switch(o.type) {
                case "ext": obj = new Exit(o.type, o.pos, o.tags);break;
                case "obs": obj = new Obstacle(o.type, o.pos, o.tags);break;
                case "flt": obj = new Filter(o.type, o.pos, o.tags);break;
            }
            if(obj != null) {
                m_objects.add(obj);
            }
        }

    }

    //Update after player has moved (calculate movements and collisions for all elements)
    public ScoreResult move(SwipeDetector.DirectionEnum direction) {
        //block inputs during game over and transitions
        if(m_reset_delay > 0f) {
            // While the reset delay runs, every move is ignored and scores nothing.
            return new ScoreResult(0, 0, false);
        }

        boolean moving = true;
        Coord offset = new Coord();
        switch(direction) {
            case LEFT:offset = new Coord(-1, 0);break;
            case RIGHT:offset = new Coord(1, 0);break;
            case TOP:offset = new Coord(0, -1);break;
            case BOT:offset = new Coord(0, 1);break;
            // ZERO leaves the offset at (0,0) and skips the slide loop, so the player stays put.
            case ZERO:moving = false;
        }

        //Array of currently stomped enemies (this array will be destroyed)
        Vector<Enemy> s_enemies = new Vector<Enemy>();

        //Starting position, restored if the move is blocked
        Coord start_pos = new Coord(m_player_pos);
        Coord player_ghost = null;
        Coord temp_player = null;
        // The player keeps sliding in the same direction while it lands on an enemy not yet
        // stomped this move. The contains check ends the slide when it meets an enemy stomped
        // earlier in the same move, for example after wrapping around a row of enemies.
        while(moving) {
            m_player_pos.x += offset.x;
            m_player_pos.y += offset.y;

            //check for collision with virtual walls (wrap around)
            if(m_player_pos.x > m_width) {
                // Wrapping needs two animation points three tiles off-board. With width 3,
                // stepping to x=4 puts the ghost at x=7 for the old dot to slide out to, moves the
                // player to x=-3, and starts the new dot at x=-6 so it slides in from the opposite
                // edge.
                player_ghost = new Coord(m_player_pos.x + 3, m_player_pos.y);
                m_player_pos.x = -m_width;
                temp_player = new Coord(m_player_pos.x - 3, m_player_pos.y);
            }
            else if (m_player_pos.x < -m_width) {
                player_ghost = new Coord(m_player_pos.x - 3, m_player_pos.y);
                m_player_pos.x = m_width;
                temp_player = new Coord(m_player_pos.x + 3, m_player_pos.y);
            }

            if(m_player_pos.y > m_height) {
                player_ghost = new Coord(m_player_pos.x, m_player_pos.y + 3);
                m_player_pos.y = -m_height;
                temp_player = new Coord(m_player_pos.x, m_player_pos.y - 3);
            }
            else if (m_player_pos.y < -m_height) {
                player_ghost = new Coord(m_player_pos.x, m_player_pos.y - 3);
                m_player_pos.y = m_height;
                temp_player = new Coord(m_player_pos.x, m_player_pos.y + 3);
            }

            //check for collisions with enemies (stomp)
            moving = false;
            for(Enemy e: m_enemies)
            {
                if(m_player_pos.equals(e.get_pos())) {
                    if (!s_enemies.contains(e)) {
                        s_enemies.add(e);
                        moving = true;
                    }
                }
            }
        }
        // A move that crossed an edge on a non-wrapping board is cancelled whole. The position is
        // restored and no stomps, kills or events are applied.
        if(temp_player != null) {
            if(!m_border_tp) {
                m_player_pos = start_pos;
                return new ScoreResult(0, 0, false);
            }
        }

        //Check for collisions with static objects (restore the position if blocked)
        for(GameObject obj:m_objects) {
            // Only the final landing square is tested against objects, not the squares passed
            // while sliding over enemies. A block cancels the move the same way the edge does.
            if (obj.player_interaction(m_player_pos, m_player_dot) == GameObject.InteractionResult.BLOCK) {
                m_player_pos = start_pos;
                return new ScoreResult(0, 0, false);
            }
        }

        //move player character, trigger handle stomp on array
        m_player_dot.move(m_player_pos, direction, s_enemies.size() > 1);

        // The old dot animates off-board and is kept as the temporary dot so frame_update and draw
        // still run it until its animation ends. A fresh dot then enters from temp_player.
        if(temp_player != null) {
            m_player_dot.move(player_ghost, direction, s_enemies.size() > 1);
            m_temp_player_dot = m_player_dot;
            m_temp_player_dot.destroy(false);
            m_player_dot = new PlayerDot(m_player_pos, temp_player, m_player_dot.get_angle(), s_enemies.size() > 1, m_context);
        }

        int kills = 0;
        for(Enemy stomped: s_enemies)
        {
            // The flag is true for horizontal moves. kills counts only enemies whose hurt returned
            // true, while the stomp count in the result includes every enemy landed on.
            if(stomped.hurt(offset.y == 0)) {
                m_enemies.remove(stomped);
                kills++;
            }
        }

        for(GameObject obj:m_objects) {
            // Objects get the number stomped, not the number killed, and are notified even when it
            // is zero.
            obj.event(GameObject.EventType.ENEMY_KILLED, s_enemies.size());
        }

        //Check for win condition with static objects
        for(GameObject obj:m_objects) {
            // Objects are asked a second time, after stomps are applied. A win stops input for two
            // seconds and ends the player dot.
            if (obj.player_interaction(m_player_pos, m_player_dot) == GameObject.InteractionResult.WIN) {
                m_win = true;
                m_reset_delay = 2f;
                if(m_player_dot != null) {
                    m_player_dot.destroy(false);
                }
                return new ScoreResult(s_enemies.size(), kills, true);

            }
        }

        return new ScoreResult(s_enemies.size(), kills, false);
    }

    //Called after player has moved and we received a ScoreResult from the move() method
    public boolean update() {
        //delay before anything happens
        if(m_reset_delay > 0f) {
            // A pending reset delay is reported as game over without updating enemies.
            return true;
        }

        ////////////////////
        //Numeric updates
        ////////////////////

        //Update all enemies and take the following action:
        //If an enemy is dangerous (touching player), call the game over event

        //temp array for added enemies and for splits
        Vector<Enemy> new_enemies = new Vector<Enemy>();
        for(Enemy e: m_enemies)
        {
            // Enemies created while updating go into new_enemies. They are added after the loop so
            // m_enemies is not modified while it is being iterated.
            if(e.update(m_width, m_height, m_player_pos, new_enemies, m_objects)) {
                //set the reset delay, wait a little before actually resetting
                m_reset_delay = 2f;
                if(m_player_dot != null) {
                    m_player_dot.destroy(true);
                }
            }
        }

        for(Enemy e: new_enemies) {
            m_enemy_dots.add(e.create_dot(false));
        }

        //Add new enemies to the array
        m_enemies.addAll(new_enemies);

        //Cleanup step: scan all enemies and do checks (to happen after new calculations))
        //delete all enemies that have no more power (obsoletes are special enemies without power (they have been absorbed)
        Vector<Enemy> new_array = new Vector<Enemy>();
        // Enemies with no power are dropped. Two enemies on the same square are merged, keeping
        // the later one, so new_array never holds two enemies on one square.
        for(Enemy e: m_enemies) {
            //If empty, do not even save (graphical calculations only)
            if(e.get_power() == 0) {
                continue;
            }

            Enemy other = null;

            //Double behavior (two enemies on one square): We will need graphical adjustements (animation)...
            for(Enemy n_e:new_array) {
                if(n_e.get_pos().equals(e.get_pos())) {
                    other = n_e;
                }
            }
            if(other != null) {
                //Merge, end position will be source position, just add the relevant destroy command to the queue
                m_enemy_dots.add(e.merge(other));

                //Erase merged-with piece, that is now invisible itself (Note that we can do this on the fly
                //because we access elements only one at a time)
                //The game logic position will be set at the position of the current enemy
                new_array.remove(other);
            }
            new_array.add(e);
        }

        //update full array
        m_enemies = new_array;

        //Update after a succesful move
        //Add enemies if in classic mode
        if(m_spawn_enemies) {
            // Spawning still runs on the update that triggers game over.
            add_new_enemy();
            prepare_random_enemy();
            m_warning = new EnemyWarning(m_next_enemy);
        }

        //Game over if the reset delay has been set
        return m_reset_delay > 0f;
    }


    //called every frame
    public boolean frame_update() {
        //Update graphics FIRST
        //It is important notably for enemy dots, we want it so that if we are going
        //to destroy an obj, we let its graphics finish first
        //Since player dot cannot be destroyed in update, no such issue
        if(m_player_dot != null) {
            if(!m_player_dot.update()) {
                m_player_dot = null;
            }
        }
        if(m_temp_player_dot != null) {
            if(!m_temp_player_dot.update()) {
                m_temp_player_dot = null;
            }
        }
        //clone array to avoid deletion mid browsing problem
        Vector<EnemyDot> dots = new Vector<>(m_enemy_dots);
        for (EnemyDot dot: dots) {
            if(!dot.update()) {
                m_enemy_dots.remove(dot);
            }
        }
        for(GameObject obj:m_objects) {
            obj.update();
        }

        //decrease the reset delay if game over (seconds)
        if(m_reset_delay != -1f)
        {
            // The delay is in seconds and is -1 while inactive. At 60 fps, the 2 second delay
            // lasts 120 frames. Enemies vanish during the last second, and false is returned once
            // it reaches zero.
            m_reset_delay -= (1f / MainThread.get_fps());

            //reset enemies on reset delay countdown
            if(m_reset_delay <= 0f) {
                return false;
            }
            else if(m_reset_delay < 1f) {
                for(Enemy e: m_enemies) {
                    e.vanish();
                }
            }
        }
        if(m_warning != null) {
            m_warning.update();
        }
        return true;
    }

    //called for every frame
    public void draw(Canvas canvas) {
        for(GameObject obj:m_objects) {
            obj.draw(canvas);
        }
        // Enemy dots are drawn in two passes, then the player dots, so each second layer is drawn
        // over every first layer.
        for(EnemyDot e: m_enemy_dots)
        {
            e.draw(canvas);
        }
        for(EnemyDot e: m_enemy_dots)
        {
            e.draw2(canvas);
        }
        if(m_warning != null) {
            m_warning.draw(canvas);
        }
        if(m_player_dot != null) {
            m_player_dot.draw(canvas);
        }
        if(m_temp_player_dot != null) {
            m_temp_player_dot.draw(canvas);
        }
        if(m_player_dot != null) {
            m_player_dot.draw2(canvas);
        }
        if(m_temp_player_dot != null) {
            m_temp_player_dot.draw2(canvas);
        }
    }

    //Score update (for objects)
    public void update_score(int score) {
        for(GameObject obj: m_objects) {
            obj.event(GameObject.EventType.SCORE_UPDATE, score);
        }
    }

    //prepare random enemy
    private void prepare_random_enemy() {
        Random r = new Random();

        if(r.nextBoolean()) {
            // Spawns one row or column outside the board. With width 3, nextInt(6)-3 gives x from
            // -3 to 2 and y is ±(height+1). nextInt needs a positive bound, so width and height
            // must be at least 1.
            m_next_enemy = new Coord(r.nextInt(m_width * 2) - m_width, ((m_height + 1) * (r.nextBoolean() ? 1 : -1)));
        }
        else
        {
            m_next_enemy = new Coord(((m_width + 1) * (r.nextBoolean() ? 1 : -1)), r.nextInt(m_height * 2) - m_height);
        }
    }

    //Spawn the prepared enemy
    private void add_new_enemy() {
        //safeguard
        if(m_next_enemy == null) {
            prepare_random_enemy();
        }
        // A spawned enemy always has power 1 and starts with an off-board dot. If one already sits
        // on the spawn square, they are merged through raw_merge, which adds no extra dot, unlike
        // the merge in update.
        Enemy e = new Enemy(m_next_enemy, 1);
        m_enemy_dots.add(e.create_dot(true));
        //Look for another enemy on same square
        Enemy other = null;
        for(Enemy n_e:m_enemies) {
            if(n_e.get_pos().equals(m_next_enemy)) {
                other = n_e;
            }
        }
        if(other != null) {
            //Merge, end position will be source position
            e.raw_merge(other);

            //Erase merged-with piece, that is now invisible itself
            m_enemies.remove(other);
        }
        m_enemies.add(e);
    }

    //getters

    public final int get_width() {
        return m_width;
    }
    public final int get_height() {
        return m_height;
    }

    //save data getters
    public final void update_level_data(LevelData data) {
        data.name = "Save";
        data.pl_pos = m_player_pos;
        // Objects and enemies are rewritten from the current board. next_enemy is written only
        // when one exists.
        data.pl_angle = m_player_dot.get_angle();
        data.objects.clear();
        LevelObject o;
        for(GameObject obj:m_objects) {
            o = new LevelObject();
            o.pos = obj.get_pos();
            o.type = obj.m_type;
            o.tags = obj.get_tags();
            data.objects.add(o);
        }
        data.entities.clear();
        LevelEntity e;
        for(Enemy enm: m_enemies) {
            e = new LevelEntity();
            e.nb = enm.get_power();
            e.pos = enm.get_pos();
            e.type = "enm";
            data.entities.add(e);
        }

        if(m_next_enemy != null) {
            data.next_enemy = m_next_enemy;
        }
    }

    public final Fcoord get_player_pos() {
        // Returns the dot's animated position rather than the tile position.
        return m_player_dot.get_pos();
    }
}
