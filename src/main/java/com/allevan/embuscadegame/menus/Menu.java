/*
 * Base screen with do-nothing input and draw hooks; update returns a FeedbackEnum naming the next
 * screen, STILL meaning stay put.
 */
package com.allevan.embuscadegame.menus;

import android.graphics.Canvas;

import com.allevan.embuscadegame.utils.Coord;

public class Menu {

    public enum FeedbackEnum {
        STILL,
        SETTINGS,
        INFINITELEVEL,
        TUTORIAL,
        LEVELS1
    }

    public FeedbackEnum update() {
        return FeedbackEnum.STILL;
    }
    public void touch(Coord coord) {}
    public void release(Coord coord) {}
    public void draw(Canvas canvas) {}

}
