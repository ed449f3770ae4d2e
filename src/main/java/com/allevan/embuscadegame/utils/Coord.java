/*
 * Integer screen point with copy, float and int constructors, value comparison and Euclidean
 * distance.
 */
package com.allevan.embuscadegame.utils;

public class Coord {

    public int x, y;

    public Coord(Coord p) { x = p.x; y=p.y;}
    /**
     * Casts truncate toward zero: (3.9, -1.5) becomes (3, -1).
     */
    public Coord(float _x, float _y) { x = (int)_x; y = (int)_y;}
    public Coord(int _x, int _y) { x=_x; y=_y;}
    public Coord() { x=0; y=0; }

    public boolean equals(Coord p) { return (p.x == x && p.y == y);}
    public float distance(Coord p) { return (float)Math.sqrt(Math.pow(p.x - x, 2)+Math.pow(p.y-y, 2));}
}
