package com.allevan.embuscadegame.utils;

import android.graphics.Color;

/**
 * Maps palette indices 0..8 to a dim colour set when dark is true, and to a pastel set otherwise.
 */
public class Colors {

    /**
     * current_color holds a palette index. Settings sets skin_on to 0 (off), 1 or 2.
     */
    public static int current_color = 0;
    public static int skin_on = 0;

    public static int get_color(int color, boolean dark)
    {
        if (dark)
        {
            switch (color) {
                case 0:  /* white */ return Color.rgb(100, 100, 100);
                case 1: /* red */ return Color.rgb(150, 60, 60);
                case 2: /* orange */ return Color.rgb(150, 100, 60);
                case 3: /* yellow */ return Color.rgb(140, 120, 80);
                case 4: /* green */ return Color.rgb(60, 150, 50);
                case 5: /* blue */ return Color.rgb(60, 140, 160);
                case 6: /* marine */ return Color.rgb(70, 100, 150);
                case 7: /* purple  */ return Color.rgb(100, 60, 150);
                case 8: /* pink */ return Color.rgb(150, 60, 150);
            }
        }
        else {
            switch (color) {
                case 0:  /* white */ return Color.WHITE;
                case 1: /* red */ return Color.rgb(255, 150, 150);
                case 2: /* orange */ return Color.rgb(255, 150, 120);
                case 3: /* yellow */ return Color.rgb(255, 255, 180);
                case 4: /* green */ return Color.rgb(180, 255, 180);
                case 5: /* blue */ return Color.rgb(180, 255, 255);
                case 6: /* marine */ return Color.rgb(180, 220, 255);
                case 7: /* purple  */ return Color.rgb(210, 200, 255);
                case 8: /* pink */ return Color.rgb(255, 200, 255);
            }
        }
        // Any index outside 0..8 falls back to white in both palettes.
        return Color.WHITE;

    }
}
