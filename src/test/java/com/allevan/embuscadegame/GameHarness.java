package com.allevan.embuscadegame;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.allevan.embuscadegame.factory.LevelData;
import com.allevan.embuscadegame.factory.LevelEntity;
import com.allevan.embuscadegame.factory.Saving;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.GlobalValues;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Vector;
import java.util.function.BooleanSupplier;

/** Runs MainActivity as the start does and plays it with taps and swipes on MainView. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHarness
{
    protected ActivityController<MainActivity> game;
    protected MainView view;

    @Before
    public void allowSound()
    {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    protected void launch()
    {
        game = PlayConsole.restart(game);
        view = game.get().findViewById(R.id.main_view);
        frames(2);
    }

    protected Object menu()
    {
        return get(view, "m_menu");
    }

    /** Runs the game loop for n frames. */
    protected void frames(int n)
    {
        for (int i = 0; i < n; i++)
            PlayConsole.frame(view);
    }

    /** Runs the game loop until the condition holds; the game's clock is the wall clock. */
    protected void until(String what, BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            frames(1);
        }
    }

    /** A tap at a point given in the game's units, a hundredth of the screen width. */
    protected void tap(float x, float y)
    {
        PlayConsole.touch(view, MotionEvent.ACTION_DOWN, x * GlobalValues.ratio, y * GlobalValues.ratio);
        PlayConsole.touch(view, MotionEvent.ACTION_UP, x * GlobalValues.ratio, y * GlobalValues.ratio);
        frames(1);
    }

    /** Taps a button and waits for the next screen to be built. */
    protected void open(float x, float y)
    {
        Object before = menu();
        tap(x, y);
        until("the next screen", () -> menu() != before);
        frames(2);
    }

    /** One swipe, then the loop until the enemies have taken their turn. */
    protected void swipe(String direction)
    {
        Object level = menu();
        // A level drops swipes made within 500 ms of wall-clock time after it is built
        long wait = (long) get(level, "m_start_time") + 520 - System.currentTimeMillis();
        if (wait > 0) try { Thread.sleep(wait); } catch (InterruptedException e) { throw new RuntimeException(e); }
        PlayConsole.swipe(view, direction);
        frames(1);
        until("the turn to end", () -> (float) get(level, "m_update_delay") == 0f);
    }

    /** Swipes given as letters: L, R, U, D. */
    protected void play(String swipes)
    {
        for (char c : swipes.toCharArray())
            swipe(c == 'L' ? "left" : c == 'R' ? "right" : c == 'U' ? "up" : "down");
    }

    /** Starts the game on a saved place, as after closing it on that level. */
    protected void enter(String pack, int nb)
    {
        LevelData place = new LevelData();
        place.s_pack = pack;
        place.s_lvl_nb = nb;
        Saving.save_place(app(), place);
        launch();
    }

    protected static LevelEntity entity(int x, int y, int power)
    {
        LevelEntity e = new LevelEntity();
        e.type = "enm";
        e.pos = new Coord(x, y);
        e.nb = power;
        return e;
    }

    protected Coord player()
    {
        return (Coord) get(get(menu(), "m_grid"), "m_player_pos");
    }

    /** A board's enemies as x,y,power, in the board's order. */
    protected static String enemies(Object grid)
    {
        StringBuilder s = new StringBuilder();
        for (Object e : (Vector<?>) get(grid, "m_enemies"))
        {
            Coord p = (Coord) get(e, "m_pos");
            s.append(s.length() == 0 ? "" : " ").append(p.x).append(',').append(p.y).append(',').append(get(e, "m_power"));
        }
        return s.toString();
    }

    protected static Object get(Object o, String name)
    {
        return PlayConsole.field(o, name);
    }

    protected static android.content.Context app()
    {
        return RuntimeEnvironment.getApplication();
    }
}
