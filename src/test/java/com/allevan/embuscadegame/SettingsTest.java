/*
 * Walks the settings screen with taps and checks three places for each choice: the static values
 * in Colors and GlobalValues, the button texts, and the SettingsFile saved to disk. It then
 * relaunches to see the saved choices applied. Button positions are in the harness's width-based
 * units, and heightUnits converts the two buttons that are placed by height.
 */
package com.allevan.embuscadegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allevan.embuscadegame.factory.Achievements;
import com.allevan.embuscadegame.factory.SettingsFile;
import com.allevan.embuscadegame.menus.Level;
import com.allevan.embuscadegame.menus.Settings;
import com.allevan.embuscadegame.utils.Colors;
import com.allevan.embuscadegame.utils.GlobalValues;

import org.junit.Test;

/** Job 7: the settings screen; every choice is saved and applied at the next start. */
public class SettingsTest extends GameHarness
{
    // Button centres in the game's units; website and language are placed in hundredths of the height
    static final float BACK = 10, SOUND = 30, COLORS = 60, SKIN = 75;

    /**
     * Converts hundredths of the height into hundredths of the width by multiplying by ratioY /
     * ratio.
     */
    static float heightUnits(float y)
    {
        return y * GlobalValues.ratioY / GlobalValues.ratio;
    }

    private String text(String button)
    {
        return (String) get(get(menu(), button), "m_text");
    }

    /**
     * Taps colour buttons in the given order; index i sits at x = 10 + 10i, so index 4 is at 50.
     */
    private void color(int... indices)
    {
        for (int i : indices) tap(10 + i * 10, COLORS);
    }

    @Test
    public void choicesAreShownSavedAndAppliedAtTheNextStart()
    {
        launch();
        open(50, 10);
        assertTrue(menu() instanceof Settings);

        // pack1 has not been finished, so the skin button leaves skin_on at 0.
        tap(50, SKIN);
        assertEquals("locked until pack1 is finished", 0, Colors.skin_on);
        // Tapping colours 4, 1, 8 and 3 in that order turns on skin 2, and the same sequence turns
        // it off again.
        color(4, 1, 8, 3);
        assertEquals(2, Colors.skin_on);
        assertEquals(2, new SettingsFile(app()).sett_skin);
        assertEquals("Disable skin", text("m_skin"));
        color(4, 1, 8, 3);
        assertEquals(0, Colors.skin_on);

        color(6);
        assertEquals(6, Colors.current_color);
        tap(50, SOUND);
        assertFalse(GlobalValues.sounds.activated);
        assertEquals("Enable sounds", text("m_sound"));
        // The language button at 87 hundredths of the height switches to French, and the button
        // texts change at once.
        tap(50, heightUnits(87));
        assertFalse(GlobalValues.language);
        assertEquals("Retour", text("m_back"));
        assertEquals("Activer les sons", text("m_sound"));

        tap(50, heightUnits(78));
        // The website button starts a VIEW intent, which Robolectric records instead of opening a
        // browser.
        Intent browser = shadowOf(game.get()).getNextStartedActivity();
        assertNotNull("the website opens in the browser", browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://gamestudio.example", browser.getDataString());

        open(50, BACK);
        assertTrue(menu() instanceof Level);
        // Leaving the screen has saved every choice to the settings file.
        SettingsFile saved = new SettingsFile(app());
        assertEquals(6, saved.sett_color);
        assertFalse(saved.sett_sound);
        assertFalse(saved.sett_language);

        launch();
        assertEquals(6, Colors.current_color);
        assertFalse(GlobalValues.sounds.activated);
        assertFalse(GlobalValues.language);
    }

    @Test
    public void theSkinButtonWorksOncePack1IsFinished()
    {
        // A record of 999 for pack1 counts as finished, so the skin button turns on skin 1 and
        // saves it.
        new Achievements(app()).save_achievement("pack1", 999);
        launch();
        open(50, 10);
        tap(50, SKIN);
        assertEquals(1, Colors.skin_on);
        assertEquals(1, new SettingsFile(app()).sett_skin);
        launch();
        assertEquals(1, Colors.skin_on);
    }
}
