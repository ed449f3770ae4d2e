/*
 * Abstract base for on-screen controls that take touch and release coordinates, update, draw to a
 * Canvas and share the m_enabled flag.
 */
package com.allevan.embuscadegame.widgets;

import android.graphics.Canvas;

import com.allevan.embuscadegame.utils.Coord;

public abstract class Widget {
	boolean m_enabled;
	
	public abstract boolean touch(Coord location);
	public abstract void release(Coord location);
	public abstract boolean update();
	public abstract void draw(Canvas canvas);
	public abstract void enable();
	public abstract void disable();
}
