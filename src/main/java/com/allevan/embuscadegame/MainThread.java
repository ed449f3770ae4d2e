package com.allevan.embuscadegame;

import android.os.Handler;

/**
 * Not a separate thread: each run() does one update and posts itself again on the main thread's
 * Handler.
 */
public class MainThread implements Runnable
{
    private static final int FPS_MAX = 60;
    private static int average_fps = FPS_MAX;

    private MainView m_view;
    private long m_start_time;
    private int m_loop_count;
    private final Handler m_handler = new Handler();

    MainThread(MainView v)
    {
        m_start_time = System.currentTimeMillis();
        m_view = v;
    }

    @Override
    public void run()
    {
        /*
            Update the Menu, not asking anything because needs to update infinitely 
            Game Loop makes things moving even when nothing is touched
        */

        m_view.update();
        // Integer division gives 1000 / 60 = 16 ms, so the cap is about 62 frames per second.
        m_handler.postDelayed(this, 1000 / FPS_MAX);

        m_loop_count++;

        if (System.currentTimeMillis() - m_start_time >= 100)
        {
            // Loops are counted over windows of at least 100 ms, so times 10 gives frames per
            // second; e.g. 6 loops give 60.
            average_fps = m_loop_count * 10;
            m_start_time = System.currentTimeMillis();
            m_loop_count = 0;
        }
    }

    /** Ends the loop; the next run() starts it again. */
    void stop()
    {
        m_handler.removeCallbacks(this);
    }

    public static float get_fps()
    {
        return average_fps;
    }
}
