package com.allevan.embuscadegame.utils;

/**
 * Result of a move: enemies jumped on, kills, and whether it won the level.
 */
public class ScoreResult {

    public boolean win;
    public int jumps;
    public int kills;

    public ScoreResult(int _jumps, int _kills, boolean _win) { jumps = _jumps; kills = _kills; win = _win; }
}
