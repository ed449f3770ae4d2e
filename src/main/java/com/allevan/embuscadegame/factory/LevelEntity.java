package com.allevan.embuscadegame.factory;

import com.allevan.embuscadegame.utils.Coord;

/*
    Classes that'll be the Entities vector content (aka enemies)
*/

public class LevelEntity
{
    /**
     * Filled from a '.' line: type, then x,y, then this count.
     */
    public int nb;
    public String type;
    public Coord pos = new Coord();
}
