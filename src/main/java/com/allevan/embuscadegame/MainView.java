/*
 * Hosts the current screen, a Menu, and drives it. MainThread calls update() every frame, which
 * advances the menu, swaps in a new Level or Settings screen when the menu reports a choice, and
 * asks for a redraw through invalidate(); onDraw then paints whichever menu is current. Touches go
 * to that same menu, so a screen switch takes effect on the next event and frame. set_menu and
 * set_achievements must run before the first update or touch.
 */
package com.allevan.embuscadegame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.allevan.embuscadegame.factory.Achievements;
import com.allevan.embuscadegame.menus.Level;
import com.allevan.embuscadegame.menus.Menu;
import com.allevan.embuscadegame.menus.Settings;
import com.allevan.embuscadegame.utils.Coord;

public class MainView extends View
{
    private Menu m_menu = null;
    private Context m_context;
    private Achievements m_achievements;

    public MainView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        m_context = context;
    }

    public void set_menu(Menu x)
    {
        m_menu = x;
    }

    public void set_achievements(Achievements x) { m_achievements = x; }

    public void update()
    {
        // invalidate() will trigger onDraw()
        // Here, the Menu logic and updates are done

        Menu.FeedbackEnum feedback = m_menu.update();

        if (feedback != Menu.FeedbackEnum.STILL)
            switch (feedback)
            {
                case TUTORIAL :
                    // A stored highest level of 999 reopens the pack at level 1; any other value
                    // resumes at that level, and a pack never played gives 1 through get_highest.
                    m_menu = new Level(m_context, "pack0", (m_achievements.get_highest("pack0") == 999) ? 1 : m_achievements.get_highest("pack0"), m_achievements);
                    break;

                case LEVELS1 :
                    m_menu = new Level(m_context, "pack1", (m_achievements.get_highest("pack1") == 999) ? 1 : m_achievements.get_highest("pack1"), m_achievements);
                    break;

                case INFINITELEVEL :
                    m_menu = new Level(m_context, "infinite levels", 1, m_achievements);
                    break;

                case SETTINGS :
                    m_menu = new Settings(m_context, m_achievements);
                    break;

                default:
                    break;
            }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (m_menu != null)
            m_menu.draw(canvas);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event)
    {
        // Coordinates are truncated to whole pixels.
        Coord c = new Coord();
        c.x = (int) event.getX();
        c.y = (int) event.getY();

        // Only lifting the finger counts as a release; down, move and every other action count as
        // a touch.
        if (event.getAction() == MotionEvent.ACTION_UP)
            m_menu.release(c);
        else
            m_menu.touch(c);

        // MainActivity makes this view long-clickable, so View's handler returns true, and the
        // move and up events of the same gesture keep arriving here.
        return super.onTouchEvent(event);
    }
}
