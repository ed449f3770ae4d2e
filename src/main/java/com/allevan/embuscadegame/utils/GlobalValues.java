/*
 * Static screen metrics, random source, sound manager and language flag shared game-wide;
 * set_context must run before anything reads w, h or ratio.
 */
package com.allevan.embuscadegame.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.allevan.embuscadegame.SoundManager;

import java.util.Random;

public class GlobalValues {

    // screen width, height and center
    public static int w, h, cx, cy;

    // multiplier
    public static float ratio, ratioY;
    public static float anim_speed;

    // random number
    public static Random rand = new Random();

    // sound executor
    public static SoundManager sounds;

    /**
     * True selects English labels, and set_context resets it to false.
     */
    public static boolean language;

    public static void set_context(Context c)
    {
        // Get screen dimension
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        w = metrics.widthPixels;
        h = metrics.heightPixels;
        cx = w/2;
        cy = h/2;

        // One percent of the width, e.g. 10.8 at 1080 px, so 0-100 layouts fit any screen.
        ratio = (w/100.0F);
        ratioY = (h/100.0F);

        anim_speed = 0.25F;

        language = false;
    }

}
