package com.allevan.embuscadegame.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextPaint;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.R;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

/**
 * Bounds are kept in units divided by GlobalValues.ratio and multiplied back by it only when
 * drawing; touch input is converted the same way.
 */
public class Button extends Widget {
	private RectF m_rect;
	private String m_text;
	private TextPaint m_textPaint;
	private int m_state = 0;
	private final float BORDER_WIDTH = 1;
	private float m_fade_level;
	
	//m_state:
	//
	//0 ---> untouched
	//1 ---> touched
	//3 ---> released
	
	public Button(Fcoord location, float width, float height, String text,
			boolean enable_at_start, boolean correct, Context context) {
		m_textPaint = new TextPaint();
		
		m_enabled = enable_at_start;
		m_fade_level = (!m_enabled)?0:1;
		
		m_rect = new RectF();
		
		if(correct) {
			// This rescales the caller's Fcoord in place, so the object passed in also has its y
			// changed.
			location.y = (location.y / GlobalValues.ratio) * GlobalValues.ratioY;
		}
		
		m_rect.left   = location.x - width / 2;
		m_rect.top    = location.y - height / 2;
		m_rect.right  = location.x + width / 2;
		m_rect.bottom = location.y + height / 2;
		
		m_text = text;
		
		m_textPaint.setAntiAlias(true);
	    m_textPaint.setTextSize(GlobalValues.ratio * 6);
	    m_textPaint.setColor(Color.BLACK);
	    m_textPaint.setTypeface(ResourcesCompat.getFont(context, R.font.deadjim));
	    m_textPaint.setAntiAlias(true);
	    m_textPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	@Override
	public boolean touch(Coord location) {
		//if disabled do nothing
		if(m_enabled)
		{
			// Touches arrive in pixels. Edges count as inside.
			Fcoord unit_location = new Fcoord(location.x / GlobalValues.ratio, location.y / GlobalValues.ratio);
			
			if(unit_location.x >= m_rect.left && unit_location.x <= m_rect.right &&
			   unit_location.y >= m_rect.top && unit_location.y <= m_rect.bottom) {
				m_state = 1;
				return true;
			}
			else {
				m_state = 0;
				return false;
			}
		}
		else
		{
			// A disabled button also drops a pending press, so enabling it later cannot report a
			// stale release.
			m_state = 0;
			return false;
		}
	}
	
	@Override
	public void release(Coord location) {
		//the button will be released only if previously it was touched
		if(m_state == 1)
		{
			// State 3 stays set until is_released() reads it.
			m_state = 3;
		}
	}
	
	public boolean is_released() {
		if(m_state == 3) {
			// Resetting here makes each release report true only once.
			m_state = 0;
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public boolean update() {
		return true;
	}

	public void change_text(String text) {
		m_text = text;
	}
	
	@Override
	public void draw(Canvas canvas) {
		//make the button transition between showing and hiding it or viceversa
		//
		if(m_enabled && m_fade_level < 1) {
			// At 60 fps each frame adds about 0.067, so a full fade takes 15 frames. The clamp
			// keeps the alpha below within 0 to 255.
			m_fade_level += 4.0f / MainThread.get_fps(); //it takes 250 ms to fade in
		
			if(m_fade_level > 1) {
				m_fade_level = 1;
			}
		}
		else if(!m_enabled && m_fade_level > 0) {
			m_fade_level -= 4.0f / MainThread.get_fps(); //it takes 250 ms to fade out
		
			if(m_fade_level < 0) {
				m_fade_level = 0;
			}
		}
			
		//Draw the background of the button in black
		Paint paint = new Paint();
		paint.setColor(Color.argb((int)(m_fade_level * 255), 0, 0, 0));
		canvas.drawRect(
			m_rect.left   * GlobalValues.ratio,
			m_rect.top    * GlobalValues.ratio,
			m_rect.right  * GlobalValues.ratio,
			m_rect.bottom * GlobalValues.ratio,
			paint);
		
		//Draw the clickeable area of the button in gray
		if(m_state == 1)
		{
			//Draw the clickeable area of the button in gray if it's still touched
			paint.setColor(Color.argb((int)(m_fade_level * 255), 127,127,127));
		}
		else {
			//Draw the clickeable area of the button in white if it's not still touched
			paint.setColor(Color.argb((int)(m_fade_level * 255), 255,255,255));
		}
		
		// Insetting by BORDER_WIDTH on every side leaves the black rectangle showing as a frame
		// one unit wide.
		canvas.drawRect(
			(m_rect.left   + BORDER_WIDTH) * GlobalValues.ratio,
			(m_rect.top    + BORDER_WIDTH) * GlobalValues.ratio,
			(m_rect.right  - BORDER_WIDTH) * GlobalValues.ratio,
			(m_rect.bottom - BORDER_WIDTH) * GlobalValues.ratio,
			paint);
	
		//Draw the text inside the button
		Rect bounds = new Rect();
		
		m_textPaint.setColor(Color.argb((int)(m_fade_level * 255), 0, 0, 0));
		// drawText uses y as the baseline. Adding half the text height centres it vertically.
		// m_text must not be null.
		m_textPaint.getTextBounds(m_text, 0, m_text.length(), bounds);
		
		canvas.drawText(m_text,
			m_rect.centerX() * GlobalValues.ratio,
			m_rect.centerY() * GlobalValues.ratio + bounds.height() / 2.0f,
			m_textPaint);
	}

	@Override
	public void enable() {
		// The fade level is left alone here; draw() animates toward the new state.
		m_enabled = true;
	}
	
	@Override
	public void disable() {
		m_enabled = false;
	}
}
