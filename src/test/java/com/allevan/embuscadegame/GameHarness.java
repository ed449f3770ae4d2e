package com.allevan.embuscadegame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.allevan.embuscadegame.utils.GlobalValues;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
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
        if (game != null) game.pause().stop().destroy();
        game = Robolectric.buildActivity(MainActivity.class).setup();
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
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

    protected static Object get(Object o, String name)
    {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            }
            catch (NoSuchFieldException e) { /* look in the superclass */ }
            catch (IllegalAccessException e) { throw new RuntimeException(e); }
        }
        throw new IllegalArgumentException(name);
    }

    protected static android.content.Context app()
    {
        return RuntimeEnvironment.getApplication();
    }
}
