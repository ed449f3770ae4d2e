/*
 * A circular colour swatch: touch() hit-tests a screen point against a radius of 4 units around
 * m_pos, release() moves a touched swatch to the released state, and is_released() reports that
 * once. draw() paints a white ring when selected, then a black rim, then the colour from
 * Colors.get_color, which is passed whether the swatch is being touched.
 */
package com.allevan.embuscadegame.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.allevan.embuscadegame.utils.Colors;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public class ColorSelector extends Widget {
	private int m_state = 0; //0: untouched; 1: touched; 3: released
	private Fcoord m_pos;
	private int m_color;
	public boolean selected = false;
	
	public ColorSelector(Fcoord pos, int color, boolean selected_or_not) {
		m_color = color;
		m_pos = pos;
		
		m_enabled = true;
		selected = selected_or_not;
	}
	
	@Override
	public boolean touch(Coord touch_loc) {
		if(!m_enabled) {
			m_state = 0;
			return false;
		}
		else {
			Fcoord unit_location = new Fcoord(
					touch_loc.x / GlobalValues.ratio,
					touch_loc.y / GlobalValues.ratio);
			
			// The touch is first scaled into units by GlobalValues.ratio; with ratio 10, a touch
			// at (130, 50) becomes (13, 5), which is a hit for a swatch at (10, 5) because the
			// distance of 3 is below 4.
			if(m_pos.distance(unit_location) < 4) {
				//Touched
				m_state = 1;
				return true;
			}
			else {
				m_state = 0;
				return false;
			}
		}
	}

	@Override
	public void release(Coord untouch_loc) {
		if(m_state == 1)
		{
			m_state = 3;
		}
	}
	
	/**
	 * Returns true once per touch-then-release and resets the state to 0, so the next poll returns
	 * false.
	 */
	public boolean is_released() {
		if(m_state == 3) {
			m_state = 0;
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		
		if(selected) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(
					m_pos.x * GlobalValues.ratio,
					m_pos.y * GlobalValues.ratio,
					(4 + 0.5f) * GlobalValues.ratio, paint);
		}
		
		paint.setColor(Color.BLACK);
		canvas.drawCircle(
				m_pos.x * GlobalValues.ratio,
				m_pos.y * GlobalValues.ratio,
				4 * GlobalValues.ratio,
				paint);
		
		paint.setColor(Colors.get_color(m_color, m_state == 1));
		canvas.drawCircle(
				m_pos.x * GlobalValues.ratio,
				m_pos.y * GlobalValues.ratio,
				3.5f * GlobalValues.ratio, paint);
	}

	@Override
	public void enable() {
		m_enabled = true;
		
	}

	@Override
	public void disable() {
		m_enabled = false;
	}

	@Override
	public boolean update() {
		return true;
	}
	
	public final int get_color() {
		return m_color;
	}
}
