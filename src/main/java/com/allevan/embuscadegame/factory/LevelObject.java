/*
 * Position, type and free-form tags of one object parsed from a '/' line.
 */
package com.allevan.embuscadegame.factory;

import com.allevan.embuscadegame.utils.Coord;

public class LevelObject
{
    public Coord pos = new Coord();
    public String type;
    public String tags;
}
