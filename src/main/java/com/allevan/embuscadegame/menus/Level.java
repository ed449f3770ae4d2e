/*
 * Runs one puzzle level as a Menu screen: the constructor loads LevelData through LevelLoader (a
 * saved game when the number is 0), reads the best score from a private file, builds the Grid,
 * fonts and buttons. Each frame update() counts down its timers, steps the grid once a pending
 * delay ends, turns a swipe into Grid.move, adds jumps and combo bonuses to the score, unlocks
 * levels and saves progress. When Grid.frame_update returns false it either moves to the next
 * level after a win or rebuilds the current one. touch and release feed the buttons and the
 * SwipeDetector, and draw paints everything with the transition curtains on top. m_update_delay is
 * shared state: swipes are only read while it is exactly 0, and m_transition equals -1 whenever no
 * curtain effect runs.
 */
package com.allevan.embuscadegame.menus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextPaint;
import android.util.Log;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.R;
import com.allevan.embuscadegame.factory.Achievements;
import com.allevan.embuscadegame.factory.LevelData;
import com.allevan.embuscadegame.factory.LevelLoader;
import com.allevan.embuscadegame.factory.Saving;
import com.allevan.embuscadegame.gameplay.Grid;
import com.allevan.embuscadegame.graphics.Background;
import com.allevan.embuscadegame.graphics.details.MasteryPop;
import com.allevan.embuscadegame.utils.Colors;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;
import com.allevan.embuscadegame.utils.ScoreResult;
import com.allevan.embuscadegame.utils.SwipeDetector;
import com.allevan.embuscadegame.widgets.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class Level extends Menu
{
    /**
     * Grid properties
     */
    public static final float GRID_SIZE= 10.0f;

    private Grid            m_grid;
    private Context         m_context;
    private LevelData       m_level_data;
    private Bitmap          m_bm;
    private Coord           m_bm_pos;
    private String          m_level_pack;
    private HashMap<String,Button>  m_buttons;
    /**
     * Menu that update returns once an outgoing transition reaches 0; it stays STILL until a
     * button or the last level's win picks one.
     */
    private Menu.FeedbackEnum m_feedback= Menu.FeedbackEnum.STILL;

    /** Main game variables */
    private final int START_TIME_MS= 2000;
    private int     m_score= 0;
    private int     m_time_ms= 0;
    private int     m_best= 0;
    private int     m_last_combo= 0;
    /**
     * Seconds left for the combo banner; -1 means no banner, and draw only shows it while
     * positive.
     */
    private float   m_combo_delay= -1;
    /**
     * Seconds left for the shaking, coloured best-score text after a new record.
     */
    private float   m_bs_delay= -1;
    /**
     * Seconds before the next Grid.update; swipes are read only when this is exactly 0, so it also
     * paces input.
     */
    private float   m_update_delay= 0f;
    /**
     * In mode 3 the countdown only runs after the first move, and is stopped again after a loss.
     */
    private boolean m_first_move= true;
    /**
     * Full length of the mode 3 timer in ms: START_TIME_MS minus 10 per point, never below 500, so
     * from score 150 on it stays at 500.
     */
    private int     m_max_time= START_TIME_MS;

    private boolean m_win= false; //Level won ?
    private boolean m_loose= false; //Level lost ?
    private int     m_level_nb; //Level number

    private Achievements    m_achievements; //Local achievements
    private Background      m_anim_bg;
    private MasteryPop      m_mastery;
    /**
     * -1 when idle; otherwise curtain progress from 0 to 1.
     */
    private float           m_transition= 0f;
    /**
     * True while the curtains open on entry, false while they close before leaving to m_feedback.
     */
    private boolean         m_transition_in= true;

    private long            m_start_time; //A timer starts at the load of the game. Map movements are only authorized after a certain time

    /* Texts and swipe */
    private TextPaint m_textPaint = new TextPaint();
    private TextPaint m_textPaint2 = new TextPaint();
    private TextPaint m_textPaint3 = new TextPaint();
    private SwipeDetector   m_swipe_detector= new SwipeDetector();

    /**
     * Seconds the combo banner lasts; also the divisor of its fade.
     */
    private static final float COMBO_TIME= 1.2f;

    /**
     * Default constructor. Loads the level data and sets everything up
     * @param a_level_pack Name of the level pack
     * @param a_level_nb Level number, 0 to resume the saved game
     */
    public Level(Context a_context, String a_level_pack, int a_level_nb, Achievements a_achievements)
    {
        super();
        this.m_bm_pos= new Coord();
        m_buttons= new HashMap<>();

        m_context= a_context;
        m_achievements= a_achievements;
        m_level_pack= a_level_pack;
        m_level_nb= a_level_nb;

        // A missing level gives an empty LevelData, so the rest of the constructor still has an
        // object to read.
        m_level_data= LevelLoader.load_level(m_context, a_level_pack, a_level_nb);
        if(m_level_data == null)
        {
            m_level_data= new LevelData();
            Log.e("Level loading", "Pack '" + a_level_pack + "' has no level number " + a_level_nb);
        }
        else
        {
            Log.i("Level loading", m_level_data.debug());
        }

        // Number 0 resumes a save: the loaded data carries the pack, score and real level number,
        // and the opening curtain is skipped. Otherwise the place is recorded so it can be resumed
        // later.
        if(m_level_nb == 0)
        {
            this.m_transition= -1f;
            m_level_pack= m_level_data.s_pack;
            m_score= m_level_data.s_score;
            m_level_nb= m_level_data.s_lvl_nb;
        }
        else
            Saving.save_place(m_context, m_level_data);

        //Loads best score
        if(m_level_data.score_file != null)
        {
            FileInputStream fs;
            try
            {
                fs = m_context.openFileInput(m_level_data.score_file);
                try
                {
                    // The score file holds four bytes, low byte first; a shorter file (a one-byte
                    // file of an older save) reads as the bytes it has, and an empty one as 0.
                    for(int i= 0, b; i < 32 && (b= fs.read()) != -1; i+= 8)
                        m_best|= b << i;
                    fs.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            catch (FileNotFoundException e)
            {
                Log.i("Level", "First time writing in local app memory");
                // No file exists yet; save_score creates it with openFileOutput when a best score
                // is first beaten.
                new File(m_context.getFilesDir(), m_level_data.score_file);
            }
        }

        // touch compares against this to ignore swipes in the first 500 ms after creation.
        m_start_time= System.currentTimeMillis();
        if(m_level_data.mode == 3)
        {
            // A resumed timed game keeps its pace: score 40 gives 2000 - 400 = 1600 ms, score 200
            // gives -0 and is clamped to 500.
            m_max_time= START_TIME_MS - m_score * 10;
            if(m_max_time < 500)
                m_max_time= 500;
            m_time_ms= m_max_time;
        }

        // Built only once m_level_data is final, since it reads its layout from it.
        m_grid= new Grid(m_level_data, m_context);
        m_textPaint.setTypeface(ResourcesCompat.getFont(m_context, R.font.ka1));
        m_textPaint.setAntiAlias(true);
        m_textPaint.setTextSize(7 * GlobalValues.ratio);
        m_textPaint.setColor(Color.BLACK);
        m_textPaint.setTextAlign(Paint.Align.CENTER);

        m_textPaint2.setTypeface(ResourcesCompat.getFont(m_context, R.font.deadjim));
        m_textPaint2.setAntiAlias(true);
        m_textPaint2.setTextSize(8 * GlobalValues.ratio);
        m_textPaint2.setColor(Color.WHITE);
        m_textPaint2.setTextAlign(Paint.Align.CENTER);

        m_textPaint3.setTypeface(ResourcesCompat.getFont(m_context, R.font.prolamina));
        m_textPaint3.setAntiAlias(true);
        m_textPaint3.setTextSize(8 * GlobalValues.ratio);
        m_textPaint3.setColor(Color.WHITE);
        m_textPaint3.setTextAlign(Paint.Align.CENTER);

        m_anim_bg= new Background();

        // Needs m_grid for the tray dimensions, so it must follow the Grid creation.
        bm_init();
        m_achievements.save_achievement(m_level_pack, m_level_nb); //Unlock current level

        if(m_level_data.mode == 0)
        {
            // In mode 0 these start enabled only below 3 points, matching update, which disables
            // every button once the score passes 2 in modes other than 1.
            m_buttons.put("tuto", new Button(new Fcoord(82, 10), 20.0f, 10.0f, "Tuto", m_score < 3, false, a_context));
            m_buttons.put("level1", new Button(new Fcoord(18, 10), 25.0f, 10.0f, (GlobalValues.language ? "Levels" : "Niveaux"), m_score < 3, false, a_context));
            m_buttons.put("settings", new Button(new Fcoord(50, 10), 20.0f, 10.0f, "Menu", m_score < 3, false, a_context));
        }
        else
        {
            m_buttons.put("back", new Button(new Fcoord(50, 10), 21.0f, 10.0f, (GlobalValues.language ? "Back" : "Retour"), true, false, a_context));
            // Enabled only if the following level is unlocked and this is not the pack's last
            // level.
            m_buttons.put("next", new Button(new Fcoord(90, 10), 10.0f, 10.0f, ">>", (m_achievements.accessible(m_level_pack, m_level_nb+1) && !m_level_data.last), false, a_context));
            // Enabled only from level 2 on.
            m_buttons.put("prev", new Button(new Fcoord(10, 10), 10.0f, 10.0f, "<<", (m_level_nb > 1), false, a_context));
        }
    }

    /**
     * Initialise the Bitmap for grid drawing (converting list to canvas)
     */
    private void bm_init()
    {
        // Paints the static tray once into a bitmap so draw blits it instead of tiling every
        // frame. With w=2, h=3 and ratio 10 it is 500 by 700 pixels.
        int w= m_grid.get_width();
        int h= m_grid.get_height();
        m_bm= Bitmap.createBitmap((int)((w*2+1)*GRID_SIZE*GlobalValues.ratio), (int)((h*2+1)*GRID_SIZE*GlobalValues.ratio), Bitmap.Config.ARGB_8888);

        Canvas c= new Canvas(m_bm);
        Bitmap tray_case= BitmapFactory.decodeResource(m_context.getResources(), R.drawable.tray_case);
        // Scaled to one cell without filtering, then tiled across every row and column.
        tray_case= Bitmap.createScaledBitmap(tray_case, (int)(GRID_SIZE*GlobalValues.ratio), (int)(GRID_SIZE*GlobalValues.ratio), false);
        for(int i=0; i<h*2+1; i++)
        {
            for(int j=0; j<w*2+1; j++)
            {
                c.drawBitmap(tray_case, j*GRID_SIZE*GlobalValues.ratio, i*GRID_SIZE*GlobalValues.ratio, null);
            }
        }

        // Centered on the screen; draw also uses this corner to place the score band and
        // best-score text.
        this.m_bm_pos.x= GlobalValues.cx - m_bm.getWidth()/2;
        this.m_bm_pos.y= GlobalValues.cy - m_bm.getHeight()/2;
    }

    /**
     * Sets a new level
     */
    private void change_level()
    {
        // Called after m_level_nb has changed; resets all per-level state before loading, so no
        // win, loss or score carries over.
        this.m_update_delay= 0;
        this.m_loose= false;
        this.m_first_move= true;
        this.m_score= 0;
        this.m_win= false;
        m_level_data= LevelLoader.load_level(m_context, m_level_pack, m_level_nb);
        m_grid= new Grid(m_level_data, m_context);
        bm_init();
        m_grid.update_level_data(m_level_data);
        // Stores the new level with score 0, so resuming returns to it.
        save_game();
        m_achievements.save_achievement(m_level_pack, m_level_nb);

        // Brings prev and next in line with the new number, using the same rules as the
        // constructor.
        if(m_buttons.containsKey("prev"))
        {
            if(m_level_nb < 2)
                m_buttons.get("prev").disable();
            else
                m_buttons.get("prev").enable();
        }

        if(m_buttons.containsKey("next"))
        {
            if(!m_achievements.accessible(m_level_pack, m_level_nb+1) || m_level_data.last)
                m_buttons.get("next").disable();
            else
                m_buttons.get("next").enable();
        }

        if(m_buttons.containsKey("back"))
            m_buttons.get("back").enable();

        // Drops a swipe in progress so it cannot move the player in the level just loaded.
        m_swipe_detector.cancel();

        //Loads best score
        m_best= 0;
        if(m_level_data.score_file != null)
        {
            FileInputStream fs;
            try
            {
                fs = m_context.openFileInput(m_level_data.score_file);
                try
                {
                    for(int i= 0, b; i < 32 && (b= fs.read()) != -1; i+= 8)
                        m_best|= b << i;
                    fs.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            catch (FileNotFoundException e)
            {
                Log.i("Level", "First time writing in local app memory");
                new File(m_context.getFilesDir(), m_level_data.score_file);
            }
        }
    }

    /**
     * Updates physics of the level
     * @return Action to do if update gives you a menu change
     */
    @Override
    public Menu.FeedbackEnum update()
    {
        // Each timer loses one frame's time, 1/fps seconds, per call; at 60 fps COMBO_TIME lasts
        // 72 frames. On reaching 0 it is set back to -1.
        if(m_combo_delay > 0)
        {
            m_combo_delay-= 1f/ MainThread.get_fps();
            if(m_combo_delay <= 0)
                m_combo_delay= -1;
        }

        if(m_bs_delay > 0)
        {
            m_bs_delay-= 1f/ MainThread.get_fps();
            if(m_bs_delay <= 0)
                m_bs_delay= -1;
        }

        // Closing curtains fall by 6/fps per frame, about 10 frames at 60 fps; meanwhile nothing
        // else updates and STILL is returned until 0, then m_feedback. Opening curtains rise to 1
        // and then go idle.
        if(m_transition != -1)
        {
            if(!m_transition_in)
            {
                m_transition-= 6f/MainThread.get_fps();
                if(m_transition <= 0f)
                    return m_feedback;
                else
                    return Menu.FeedbackEnum.STILL;
            }
            else
            {
                m_transition+= 6f/MainThread.get_fps();
                if(m_transition >= 1)
                    m_transition= -1;
            }
        }

        if(m_update_delay > 0)
        {
            m_update_delay-= 1f/ MainThread.get_fps();
            if(m_update_delay <= 0)
            {
                m_update_delay=0;
                // When the delay expires Grid.update runs once, unless the grid is already won; a
                // true result counts as a loss.
                if(!m_grid.m_win)
                {
                    if(m_grid.update())
                    {
                        this.m_loose= true;
                        // Stops the mode 3 countdown until the next move.
                        m_first_move= true;
                        if(m_anim_bg.effect_loose())
                        {
                            if(Colors.skin_on == 2)
                                m_mastery= new MasteryPop(m_grid.get_player_pos(), m_context);
                            GlobalValues.sounds.play_sound(Colors.skin_on == 2 ? "mastery" : "loose");
                        }
                        Saving.save_place(m_context, m_level_data);
                        // save_game has written grid state into m_level_data, so it is reloaded
                        // before the reset branch below builds a fresh Grid from it.
                        m_level_data= LevelLoader.load_level(m_context, m_level_pack, m_level_nb);
                    }
                    else
                        save_game();
                }
            }
        }

        if(m_update_delay == 0)
        {
            SwipeDetector.DirectionEnum action= m_swipe_detector.get_direction();

            // In mode 3 the timer loses a frame's ms, about 16.7 at 60 fps, and the int result
            // truncates (2000 becomes 1983). Once it runs out with no swipe, a ZERO move is
            // forced.
            if(m_level_data.mode == 3 && !m_first_move)
            {
                if(m_time_ms > 0)
                    m_time_ms-= 1000f/MainThread.get_fps();
                else if(action == null)
                    action= SwipeDetector.DirectionEnum.ZERO;
            }

            if(action != null)
            {
                if(m_level_data.mode == 3)
                    GlobalValues.anim_speed= 0.25f - (m_score < 150 ? m_score/1000f : 0.15f);
                else
                    GlobalValues.anim_speed= 0.25f;

                m_first_move= false;
                ScoreResult res= m_grid.move(action);
                if(res.win)
                {
                    GlobalValues.sounds.play_sound("win");
                    m_anim_bg.effect_win();
                    m_win= true;
                }

                // Each jump is a point; more than 2 jumps add a bonus of jumps - 2, so 5 jumps
                // score 5 + 3 = 8 and the banner reads "Combo + 3 !".
                m_score+= res.jumps;

                if(res.jumps > 0)
                {
                    // Jumps queue a Grid.update: 0.3 plus the 0.15 added below is 0.45 s, halved
                    // to 0.225 s in mode 3.
                    m_update_delay= 0.3f;
                    if(Colors.skin_on == 2)
                        GlobalValues.sounds.play_sound("dash");
                    if(res.jumps > 2)
                    {
                        m_last_combo= res.jumps - 2;
                        m_score+= m_last_combo;
                        m_combo_delay= COMBO_TIME;
                        if(Colors.skin_on == 2)
                            GlobalValues.sounds.play_sound(res.jumps > 5 ? "yasuo_mega_combo" : "yasuo_combo");
                        else
                            GlobalValues.sounds.play_sound("combo");
                    }
                    else
                    {
                        if(Colors.skin_on != 2)
                            GlobalValues.sounds.play_sound("move_player");
                    }
                }
                // A goal of 0 means none. Reaching it unlocks the next level, or marker 999 after
                // the pack's last level.
                if(m_score >= m_level_data.goal && m_level_data.goal != 0)
                {
                    if(m_level_data.last)
                        m_achievements.save_achievement(m_level_pack, 999);
                    else
                        m_achievements.save_achievement(m_level_pack, m_level_nb+1);
                }
                m_grid.update_score(m_score);

                // The file is rewritten on every new record, and the text shakes briefly.
                if(m_score > m_best)
                {
                    m_best= m_score;
                    save_score();
                    m_bs_delay= 0.25f;
                }

                // Past 2 points the buttons lock, outside mode 1, until the level is reset.
                if((m_score > 2) && (m_level_data.mode != 1))
                    for(HashMap.Entry<String,Button> b : m_buttons.entrySet())
                        b.getValue().disable();

                // The timer limit shrinks with the score; the countdown refills on each move
                // unless the level is lost.
                m_max_time= START_TIME_MS - m_score * 10;
                if(m_max_time < 500)
                    m_max_time= 500;

                if(!m_loose)
                    m_time_ms= m_max_time;

                // A real swipe waits 0.15 s more before input is read again; a forced ZERO move
                // only 0.01 s.
                if(action != SwipeDetector.DirectionEnum.ZERO)
                    m_update_delay+= 0.15f;
                else
                    m_update_delay+= 0.01f;

                if(m_level_data.mode == 3)
                    m_update_delay/= 2;
            }
        }
        // A false result from frame_update ends the round: a win moves on, anything else rebuilds
        // the level from m_level_data.
        if(!m_grid.frame_update())
        {
            if(m_win && m_level_pack != null)
            {
                m_level_nb++;
                // After the last level the game leaves through the closing curtain to
                // INFINITELEVEL instead of loading a level.
                if(m_level_data.last)
                {
                    GlobalValues.sounds.play_sound("transition");
                    m_feedback= Menu.FeedbackEnum.INFINITELEVEL;
                    m_transition_in= false;
                    m_transition= 1f;
                    m_achievements.save_achievement(m_level_pack, 999);
                }
                else
                    change_level();
            }
            else
            {
                // Restores the start of the level: new Grid, score 0, full timer and re-enabled
                // buttons. prev and next are only enabled here, never disabled.
                this.m_grid= new Grid(m_level_data, m_context);
                this.m_first_move= true;
                this.m_loose= false;
                this.m_score= 0;
                this.m_max_time= START_TIME_MS;
                this.m_time_ms= m_max_time;

                if(m_buttons.containsKey("tuto"))
                    m_buttons.get("tuto").enable();
                if(m_buttons.containsKey("level1"))
                    m_buttons.get("level1").enable();
                if(m_buttons.containsKey("settings"))
                    m_buttons.get("settings").enable();
                if(m_buttons.containsKey("prev"))
                {
                    if(m_level_nb > 1)
                        m_buttons.get("prev").enable();
                }
                if(m_buttons.containsKey("next"))
                {
                    if(m_achievements.accessible(m_level_pack, m_level_nb+1) && !m_level_data.last)
                        m_buttons.get("next").enable();
                }
                if(m_buttons.containsKey("back"))
                    m_buttons.get("back").enable();

            }
        }

        if(m_mastery != null)
            m_mastery.update();

        for(HashMap.Entry<String,Button> b : m_buttons.entrySet())
            b.getValue().update();

        // Only the first released button in this order acts per frame. Screen changes start the
        // closing curtain; prev and next switch levels at once and re-check their conditions.
        if(m_buttons.containsKey("tuto") && m_buttons.get("tuto").is_released())
        {
            GlobalValues.sounds.play_sound("transition");
            m_transition_in= false;
            m_transition= 1f;
            m_feedback= Menu.FeedbackEnum.TUTORIAL;
        }
        else if(m_buttons.containsKey("level1") && m_buttons.get("level1").is_released())
        {
            GlobalValues.sounds.play_sound("transition");
            m_transition_in= false;
            m_transition= 1f;
            m_feedback= Menu.FeedbackEnum.LEVELS1;
        }
        else if(m_buttons.containsKey("back") && m_buttons.get("back").is_released())
        {
            GlobalValues.sounds.play_sound("transition");
            m_transition_in= false;
            m_transition= 1f;
            m_feedback= Menu.FeedbackEnum.INFINITELEVEL;
        }
        else if(m_buttons.containsKey("prev") && m_buttons.get("prev").is_released() && m_level_nb > 1)
        {
            GlobalValues.sounds.play_sound("button");
            m_level_nb--;
            change_level();
        }
        else if(m_buttons.containsKey("next") && m_buttons.get("next").is_released() && m_achievements.accessible(m_level_pack, m_level_nb+1) && !m_level_data.last)
        {
            GlobalValues.sounds.play_sound("button");
            m_level_nb++;
            change_level();
        }
        else if(m_buttons.containsKey("settings") && m_buttons.get("settings").is_released())
        {
            GlobalValues.sounds.play_sound("transition");
            m_transition_in= false;
            m_transition= 1f;
            m_feedback= Menu.FeedbackEnum.SETTINGS;
        }

        return Menu.FeedbackEnum.STILL;
    }

    /**
     * Passes a touch to the buttons, or to the swipe detector if no button took it
     * @param a_pos position of the touch
     */
    @Override
    public void touch(Coord a_pos)
    {
        // Every button is offered the touch; the swipe detector gets it only if no button took it.
        boolean button_touched= false;
        for(HashMap.Entry<String,Button> b : m_buttons.entrySet())
            if(b.getValue().touch(a_pos))
                button_touched= true;

        //Swipes are ignored shortly after the level is loaded
        if(!button_touched)
        {
            // m_start_time is set only in the constructor, so this 500 ms guard applies after the
            // Level is created, not after change_level.
            if(System.currentTimeMillis() - m_start_time > 500)
                m_swipe_detector.touch(a_pos);
            else
                m_swipe_detector.cancel();
        }
    }

    /**
     * Ends the current swipe and releases the buttons
     */
    @Override
    public void release(Coord a_pos)
    {
        // The swipe ends first; buttons then get the release, which is what is_released reads in
        // update.
        m_swipe_detector.release();
        for(HashMap.Entry<String,Button> b : m_buttons.entrySet())
            b.getValue().release(a_pos);
    }

    /**
     * Draws the level on an overlay given by a_canvas
     * @param a_canvas Overlay to draw on
     */
    @Override
    public void draw(Canvas a_canvas)
    {
        // Paint order matters: background, border, tray, grid, text and buttons, timer bar,
        // mastery pop-up, and curtains last so they cover everything.
        m_anim_bg.draw(a_canvas);

        Paint paint= new Paint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor((m_level_data.border_tp ? Colors.get_color(Colors.current_color, true) : Color.BLACK));
        paint.setStrokeWidth(2.0f*GlobalValues.ratio);
        // Half-width (w*GRID_SIZE + GRID_SIZE/2)*ratio equals half of (2w+1)*GRID_SIZE*ratio, so
        // the border outlines the tray bitmap exactly.
        a_canvas.drawRect(GlobalValues.cx - ((m_grid.get_width()*GRID_SIZE)+GRID_SIZE/2)*GlobalValues.ratio, GlobalValues.cy - ((m_grid.get_height()*GRID_SIZE)+GRID_SIZE/2)*GlobalValues.ratio, GlobalValues.cx + ((m_grid.get_width()*GRID_SIZE)+GRID_SIZE/2)*GlobalValues.ratio, GlobalValues.cy + ((m_grid.get_height()*GRID_SIZE)+GRID_SIZE/2)*GlobalValues.ratio, paint);

        if(m_bm != null)
            a_canvas.drawBitmap(m_bm, m_bm_pos.x, m_bm_pos.y, null);

        m_grid.draw(a_canvas);
        paint.reset();

        if(m_level_data.interface_mode == 0)
        {
            /** Score and combos */
            float top_hat= m_bm_pos.y/2.0f;
            float hat_width= 5*GlobalValues.ratio;
            float score_height= 0.5f*GlobalValues.ratio;

            // The ramp goes from transparent at 25*ratio to opaque at cx; MIRROR tiling repeats it
            // reversed beyond cx.
            paint.setShader(new LinearGradient(GlobalValues.ratio*25, 0, GlobalValues.cx, 0, Color.argb(0, 255, 255, 255), Color.WHITE, Shader.TileMode.MIRROR));
            a_canvas.drawRect(GlobalValues.ratio*25, top_hat - hat_width, GlobalValues.ratio*75, top_hat + hat_width, paint);

            paint.setShader(new LinearGradient(GlobalValues.ratio*25, 0, GlobalValues.cx, 0, Color.argb(0, 0, 0, 0), Color.BLACK, Shader.TileMode.MIRROR));
            a_canvas.drawRect(GlobalValues.ratio*25, top_hat - hat_width - score_height, GlobalValues.ratio*75, top_hat - hat_width, paint);
            a_canvas.drawRect(GlobalValues.ratio*25, top_hat + hat_width, GlobalValues.ratio*75, top_hat + hat_width + score_height, paint);

            a_canvas.drawText(String.valueOf(m_score), GlobalValues.cx, top_hat + hat_width/2.0f, m_textPaint);

            if(m_best != 0 && m_level_data.score_file != null)
            {
                String s= (GlobalValues.language ? "Best : " : "Meilleur : ") + m_best;
                // The y value is the average of the screen height and the tray bottom, so the text
                // sits midway between them.
                Fcoord shift= new Fcoord(GlobalValues.cx, GlobalValues.h/2 + (m_bm.getHeight() + m_bm_pos.y)/2);
                if(m_bs_delay > 0)
                {
                    // nextFloat lies in [0,1), so each offset falls in [-1,0) ratio units while
                    // the record shake lasts.
                    shift.x+= (GlobalValues.rand.nextFloat()%2 - 1) * GlobalValues.ratio;
                    shift.y+= (GlobalValues.rand.nextFloat()%2 - 1) * GlobalValues.ratio;
                }
                // Drawn twice: a black stroke as outline, then the fill, white or orange during
                // the shake.
                m_textPaint2.setColor(Color.BLACK);
                m_textPaint2.setStrokeWidth(1.5f*GlobalValues.ratio);
                m_textPaint2.setStyle(Paint.Style.STROKE);
                a_canvas.drawText(s, shift.x, shift.y, m_textPaint2);
                m_textPaint2.setColor((m_bs_delay > 0 ? Color.rgb(255, 150, 100) : Color.WHITE));
                m_textPaint2.setStrokeWidth(0);
                m_textPaint2.setStyle(Paint.Style.FILL);
                a_canvas.drawText(s, shift.x, shift.y, m_textPaint2);
            }

            if(m_combo_delay > 0)
            {
                float top_hat2= m_bm_pos.y * 3/4.0f;
                float hat_width2= GlobalValues.ratio*4.5f;

                paint.reset();
                // Fades with the remaining time: 1.2 s gives alpha 255, 0.6 s gives 127. The bar
                // grows outward from 50, spanning 20 to 80 ratio units after 0.3 s.
                int alpha= (int)((m_combo_delay*255)/ COMBO_TIME);
                paint.setColor(Color.argb(alpha, 0, 0, 0));
                a_canvas.drawRect((50-(COMBO_TIME-m_combo_delay)*100) * GlobalValues.ratio, top_hat2 - hat_width2, ((COMBO_TIME-m_combo_delay)*100 + 50) * GlobalValues.ratio, top_hat2 + hat_width2, paint);
                String combo= "Combo + " + m_last_combo + " !";

                m_textPaint2.setColor(Color.argb(alpha, 255, 255, 255));
                a_canvas.drawText(combo, GlobalValues.cx, top_hat2 + hat_width2/2.0f + GlobalValues.ratio*1.0f, m_textPaint2);
            }
        }

        for(HashMap.Entry<String,Button> b : m_buttons.entrySet())
            b.getValue().draw(a_canvas);

        /** Draw any text below, one line per '~' separated part */
        String below_text= (GlobalValues.language ? m_level_data.below_text_en : m_level_data.below_text);
        if(below_text != null && !below_text.equals(""))
        {
            // Lines start at 80 ratioY, or 75 for single-row levels, 2 higher when the best score
            // shows, then 3 apart.
            int y= (m_level_data.height > 1 ? 80 : 75);
            if(m_best != 0 && m_level_data.score_file != null)
                y-= 2;
            String[] s= below_text.split("~");
            for(String string : s)
            {
                a_canvas.drawText(string, GlobalValues.cx, y*GlobalValues.ratioY, m_textPaint3);
                y+= 3;
            }
        }

        /** Draw timer bar */
        if(m_level_data.mode == 3)
        {
            paint= new Paint();
            paint.setColor(Color.BLACK);
            // Black frame from 10 to 90, gray track from 12 to 88, then a white fill of
            // 76*m_time_ms/m_max_time; half the time left ends it at 50.
            a_canvas.drawRect(GRID_SIZE*GlobalValues.ratio, 90*GlobalValues.ratioY, (100 - GRID_SIZE)*GlobalValues.ratio, 93*GlobalValues.ratioY, paint);

            paint.setColor(Color.GRAY);
            a_canvas.drawRect((GRID_SIZE+2)*GlobalValues.ratio, 91*GlobalValues.ratioY, 88*GlobalValues.ratio, 92*GlobalValues.ratioY, paint);

            paint.setColor(Color.WHITE);
            float size= (GRID_SIZE+2)*GlobalValues.ratio + (76*GlobalValues.ratio * m_time_ms)/m_max_time;
            // A negative m_time_ms would give a bar ending before its start, so it is clamped to
            // zero length.
            if(size < (GRID_SIZE+2)*GlobalValues.ratio) size= (GRID_SIZE+2)*GlobalValues.ratio;
            a_canvas.drawRect((GRID_SIZE+2)*GlobalValues.ratio, 91*GlobalValues.ratioY, size, 92*GlobalValues.ratioY, paint);
        }

        if(m_mastery != null)
            m_mastery.draw(a_canvas);

        /** Transition effect */
        if(m_transition != -1)
        {
            paint.reset();
            paint.setColor(Color.BLACK);
            // Each curtain covers (1-m_transition) of the width from its own side, so at 0.5 they
            // already meet and at 0 both cover the whole screen.
            a_canvas.drawRect(0, 0, (1-m_transition)*GlobalValues.w, GlobalValues.h, paint);
            a_canvas.drawRect(GlobalValues.w - GlobalValues.w*(1-m_transition), 0, GlobalValues.w, GlobalValues.h, paint);
        }
    }
    /**
     * Saves score locally
     */
    private void save_score()
    {
        // Writes four bytes, low first, matching the reader; MODE_PRIVATE replaces the old
        // content. 300 is stored as 44, 1, 0, 0.
        if(m_level_data.score_file != null)
        {
            FileOutputStream fs;
            try
            {
                fs = m_context.openFileOutput(m_level_data.score_file, Context.MODE_PRIVATE);
                try
                {
                    // write(int) stores only the low 8 bits, so m_best goes in four bytes.
                    for(int i= 0; i < 32; i+= 8)
                        fs.write(m_best >> i);
                    fs.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                new File(m_context.getFilesDir(), m_level_data.score_file);
            }
        }
    }

    /**
     * Copies score, pack and number into the save fields that the constructor's resume path reads
     * back, lets the grid add its state, then persists it with Saving.
     */
    private void save_game()
    {
        m_level_data.s_score= m_score;
        m_level_data.s_pack= m_level_pack;
        m_level_data.s_lvl_nb= m_level_nb;
        m_grid.update_level_data(m_level_data);
        Saving.save_game(m_context, m_level_data);
    }
}
