package com.allevan.embuscadegame;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The start, not a test: runs MainActivity on Robolectric, the phone's stand-in, and plays it
 * with commands read from standard input (tap X Y, swipe left|right|up|down, wait SECONDS,
 * shot FILE, restart). Named so that surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayConsole
{
    @Test
    public void play() throws Exception
    {
        ShadowLog.stream = System.out;
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<MainActivity> game = restart(null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null)
        {
            String[] cmd = line.trim().split("\\s+");
            View view = game.get().findViewById(R.id.main_view);
            switch (cmd[0])
            {
                case "tap":
                    touch(view, MotionEvent.ACTION_DOWN, Float.parseFloat(cmd[1]), Float.parseFloat(cmd[2]));
                    touch(view, MotionEvent.ACTION_UP, Float.parseFloat(cmd[1]), Float.parseFloat(cmd[2]));
                    break;
                case "swipe":
                    swipe(view, cmd[1]);
                    break;
                case "wait":
                    // Real time, so that the game's wall-clock frame rate stays that of a phone
                    long end = System.currentTimeMillis() + (long) (Double.parseDouble(cmd[1]) * 1000);
                    while (System.currentTimeMillis() < end)
                    {
                        frame(view);
                        Thread.sleep(Math.max(0, Math.min(16, end - System.currentTimeMillis())));
                    }
                    break;
                case "shot":
                    Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bm));
                    try (FileOutputStream out = new FileOutputStream(cmd[1]))
                    {
                        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    break;
                case "restart":
                    game = restart(game);
                    break;
                default:
                    System.out.println("Unknown command: " + line);
            }
        }
    }

    private static Canvas screen;

    /** One frame of the phone: a tick of the game loop, then the screen drawn as invalidate() asks. */
    static void frame(View view)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        if (screen == null)
            screen = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(screen);
    }

    /** Closes the game as a player does, the game loop ending with the app, and starts it again. */
    static ActivityController<MainActivity> restart(ActivityController<MainActivity> game)
    {
        if (game != null)
            game.pause().stop().destroy();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static Object field(Object o, String name)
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
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
        throw new IllegalArgumentException(name);
    }

    static void touch(View view, int action, float x, float y)
    {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Down at the centre, a move of a quarter of the width, up. */
    static void swipe(View view, String direction)
    {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f, d = view.getWidth() / 4f;
        float dx = direction.equals("left") ? -d : direction.equals("right") ? d : 0;
        float dy = direction.equals("up") ? -d : direction.equals("down") ? d : 0;
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx + dx, cy + dy);
        touch(view, MotionEvent.ACTION_UP, cx + dx, cy + dy);
    }
}
