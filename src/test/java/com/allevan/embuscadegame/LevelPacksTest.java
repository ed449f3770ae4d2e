/*
 * Drives the game through the GameHarness taps and swipes, and reads its private fields by
 * reflection, to check the tutorial pack, moving between levels of a pack, obstacles, filters and
 * borders, and the timed level. Each test starts the activity with launch or enter, then reads
 * state from the current screen object that menu() returns. A new screen is a new object, so tests
 * keep the old reference and wait with until for menu() to return a different one.
 */
package com.allevan.embuscadegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allevan.embuscadegame.factory.Achievements;
import com.allevan.embuscadegame.factory.LevelData;
import com.allevan.embuscadegame.menus.Settings;
import com.allevan.embuscadegame.utils.Coord;

import org.junit.Test;

import java.util.Vector;

/** Jobs 3 to 6: the tutorial, the level pack, the board's objects and the timed level. */
public class LevelPacksTest extends GameHarness
{
    @Test
    public void tutorialStartsAtLevelOneAndEndsOnTheMainScreen()
    {
        launch();
        open(82, 10);
        Object level = menu();
        assertEquals("pack0", get(level, "m_level_pack"));
        assertEquals(1, get(level, "m_level_nb"));
        assertEquals("Swipe to move~Reach the exit", ((LevelData) get(level, "m_level_data")).below_text_en);
        // PACK0[0] holds the winning swipes of level 1; the same level object is kept, so the wait
        // watches its level number rise to 2.
        play(PacksTest.PACK0[0]);
        until("the next level", () -> (int) get(level, "m_level_nb") == 2);

        // enter saves pack0 level 7 as the resume place and relaunches, so the last level is
        // reached without playing the ones before it.
        enter("pack0", 7);
        Object last = menu();
        play(PacksTest.PACK0[6]);
        until("the main screen", () -> menu() != last);
        assertEquals("infinite levels", get(menu(), "m_level_pack"));
    }

    @Test
    public void levelPackMovesBetweenUnlockedLevelsAndItsEndUnlocksTheSkin()
    {
        // Recording 3 as pack1's highest level before launch makes the pack open on level 3, and
        // the next button cannot go past it.
        new Achievements(app()).save_achievement("pack1", 3);
        launch();
        open(18, 10);
        Object level = menu();
        assertEquals("pack1", get(level, "m_level_pack"));
        assertEquals(3, get(level, "m_level_nb"));
        // In game units, the tap at (90, 10) asks for the next level and the tap at (10, 10) for
        // the previous one, as the level numbers asserted after each tap show.
        tap(90, 10);
        assertEquals("level 4 is locked", 3, get(level, "m_level_nb"));
        tap(10, 10);
        assertEquals(2, get(level, "m_level_nb"));
        tap(90, 10);
        assertEquals(3, get(level, "m_level_nb"));
        open(50, 10);
        assertEquals("infinite levels", get(menu(), "m_level_pack"));

        enter("pack1", 10);
        Object last = menu();
        play(PacksTest.PACK1[9]);
        until("the main screen", () -> menu() != last);
        // Finishing the last level stores 999 as pack1's highest, the same value SettingsTest
        // saves to unlock the skin.
        assertEquals(999, new Achievements(app()).get_highest("pack1"));
        open(50, 10);
        assertTrue(menu() instanceof Settings);
        assertTrue((boolean) get(get(menu(), "m_skin"), "m_enabled"));
    }

    @Test
    public void obstaclesFiltersAndBorders()
    {
        enter("pack0", 5);
        swipe("left");
        assertEquals("off the board", -2, player().x);
        play("UR");
        swipe("right");
        assertTrue("the obstacle stops the player", player().equals(new Coord(-1, 1)));
        assertTrue("and the enemy", enemyAt(1, -1));

        enter("pack0", 6);
        play("RR");
        assertTrue("the filter stops the player", player().equals(new Coord(-1, 1)));
        assertTrue("not the enemy", enemyAt(0, 0));

        enter("pack0", 7);
        play("LL");
        assertTrue("in at the other edge", player().equals(new Coord(2, 0)));
        // Two left swipes cross the edge and put the player on (2, 0), and that move alone wins
        // the level.
        assertTrue((boolean) get(get(menu(), "m_grid"), "m_win"));
    }

    private boolean enemyAt(int x, int y)
    {
        for (Object e : (Vector<?>) get(get(menu(), "m_grid"), "m_enemies"))
            if (((Coord) get(e, "m_pos")).equals(new Coord(x, y))) return true;
        return false;
    }

    @Test
    public void timerRunsDownAfterTheFirstMoveThenForcesOne()
    {
        enter("pack1", 8);
        Object level = menu();
        // Mode 3 is the timed level; m_time_ms starts at m_max_time and stays there until the
        // first swipe.
        assertEquals(3, ((LevelData) get(level, "m_level_data")).mode);
        int full = (int) get(level, "m_max_time");
        frames(20);
        assertEquals("no timer before the first move", full, get(level, "m_time_ms"));
        swipe("up");
        until("the bar to run down", () -> (int) get(level, "m_time_ms") < full / 2);
        // The next enemy's Coord is kept by reference, so a different object there shows that the
        // game made a move without a swipe.
        Object ring = get(get(level, "m_grid"), "m_next_enemy");
        until("a forced move", () -> get(get(level, "m_grid"), "m_next_enemy") != ring);
    }
}
