/*
 * Floating-point point that mirrors Coord and gives widget positions; it compares by exact float
 * equality and measures Euclidean distance.
 */
package com.allevan.embuscadegame.utils;

public class Fcoord {

    public float x, y;

    public Fcoord(Fcoord p) { x = p.x; y=p.y;}
    public Fcoord(float _x, float _y) { x = _x; y = _y;}
    public Fcoord(int _x, int _y) { x=_x; y=_y;}
    public Fcoord() { x=0; y=0; }

    public boolean equals(Fcoord p) { return (p.x == x && p.y == y);}
    public float distance(Fcoord p) { return (float)Math.sqrt(Math.pow(p.x - x, 2)+Math.pow(p.y-y, 2));}
}
