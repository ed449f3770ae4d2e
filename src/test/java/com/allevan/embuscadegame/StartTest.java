/*
 * Checks the first screen after launch, that saved settings take effect at start, and that the
 * game loop follows the activity's lifecycle. The last test swaps in a Menu that only counts its
 * update calls, so the count shows how many loop ticks ran while the activity was stopped and
 * after it came back.
 */
package com.allevan.embuscadegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.allevan.embuscadegame.factory.LevelData;
import com.allevan.embuscadegame.factory.SettingsFile;
import com.allevan.embuscadegame.menus.Level;
import com.allevan.embuscadegame.menus.Menu;
import com.allevan.embuscadegame.utils.Colors;
import com.allevan.embuscadegame.utils.GlobalValues;

import org.junit.Test;

import java.util.Map;
import java.util.Vector;

/** Job 1: the start shows the main screen with the saved settings applied. */
public class StartTest extends GameHarness
{
    @Test
    public void freshInstallShowsTheMainScreenAndRunsTheLoop()
    {
        launch();
        Object level = menu();
        assertTrue(level instanceof Level);
        assertEquals("infinite levels", get(level, "m_level_pack"));
        assertEquals(1, get(level, "m_level_nb"));
        LevelData data = (LevelData) get(level, "m_level_data");
        // Mode 0 and interface mode 0 are the values of the endless main screen.
        assertEquals(0, data.mode);
        assertEquals(0, data.interface_mode);
        Map<?, ?> buttons = (Map<?, ?>) get(level, "m_buttons");
        assertEquals("Tuto", get(buttons.get("tuto"), "m_text"));
        assertEquals("Levels", get(buttons.get("level1"), "m_text"));
        assertEquals("Menu", get(buttons.get("settings"), "m_text"));
        Object grid = get(level, "m_grid");
        assertEquals(1, ((Vector<?>) get(grid, "m_enemies")).size());
        assertNotNull(get(grid, "m_warning"));
        // The loop runs: the fade-in ends by itself
        until("the fade-in", () -> (float) get(level, "m_transition") == -1f);
    }

    @Test
    public void savedSettingsAreAppliedAtStart()
    {
        // Settings are saved before launch, so the start has to read them from the file.
        SettingsFile saved = new SettingsFile(app());
        saved.sett_color = 5;
        saved.sett_skin = 1;
        saved.sett_language = false;
        saved.save();
        launch();
        assertEquals(5, Colors.current_color);
        assertEquals(1, Colors.skin_on);
        assertFalse(GlobalValues.language);
        Map<?, ?> buttons = (Map<?, ?>) get(menu(), "m_buttons");
        assertEquals("Niveaux", get(buttons.get("level1"), "m_text"));
    }

    @Test
    public void theLoopStopsWithTheAppAndRunsOnceWhenItComesBack()
    {
        launch();
        int[] updates = {0};
        // This menu counts updates and always returns STILL, so it never changes screen.
        view.set_menu(new Menu()
        {
            @Override
            public FeedbackEnum update()
            {
                updates[0]++;
                return FeedbackEnum.STILL;
            }
        });
        // Once the activity is stopped, ten frames must call update zero times.
        game.pause().stop();
        frames(10);
        assertEquals("no update while the app is stopped", 0, updates[0]);
        game.restart().resume();
        frames(10);
        // After restart and resume there is one update at start and then one per frame: 1 + 10 =
        // 11.
        assertEquals("one update when it starts, then one a frame", 11, updates[0]);
    }
}
