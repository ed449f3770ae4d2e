package com.allevan.embuscadegame.utils;

/**
 * Result of a run: jumps made, kills, and whether it was won.
 */
public class ScoreResult {

    public boolean win;
    public int jumps;
    public int kills;

    public ScoreResult(int _jumps, int _kills, boolean _win) { jumps = _jumps; kills = _kills; win = _win; }
}
