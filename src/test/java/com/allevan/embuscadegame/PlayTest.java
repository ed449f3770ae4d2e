/*
 * Plays the endless main screen, a closed and resumed game, and the highest-level records that
 * decide where each pack opens. Each test seeds state through Saving or Achievements before
 * launch. It then checks the game's private fields after swipes and after relaunches, where a
 * relaunch closes the activity and starts it again.
 */
package com.allevan.embuscadegame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allevan.embuscadegame.factory.Achievements;
import com.allevan.embuscadegame.factory.LevelData;
import com.allevan.embuscadegame.factory.LevelLoader;
import com.allevan.embuscadegame.factory.Saving;
import com.allevan.embuscadegame.utils.Coord;

import org.junit.Test;

import java.io.FileInputStream;
import java.util.Map;
import java.util.Vector;

/** Jobs 2, 8 and 9: playing the main screen, save and resume, achievements. */
public class PlayTest extends GameHarness
{
    @Test
    public void swipesStompCombosSpawnsAndLosses() throws Exception
    {
        // The main screen's run, saved with a row of enemies beside the player
        LevelData data = LevelLoader.load_level(app(), "infinite levels", 1);
        // The run is saved with a score of 296 and the player at (2, 0), with three power-1
        // enemies in a row to its left, so that one left swipe jumps all three.
        data.s_pack = "infinite levels";
        data.s_lvl_nb = 1;
        data.s_score = 296;
        data.pl_pos = new Coord(2, 0);
        data.next_enemy = new Coord(4, 0);
        int[][] enemies = {{1, 0, 1}, {0, 0, 1}, {-1, 0, 1}, {0, -2, 1}, {-2, 2, 2}};
        for (int[] e : enemies) data.entities.add(entity(e[0], e[1], e[2]));
        Saving.save_game(app(), data);
        launch();
        Object level = menu();

        swipe("left");
        assertTrue("slid over three enemies", player().equals(new Coord(-2, 0)));
        // Three jumps score 3 plus a bonus of 1, and 296 + 4 = 300.
        assertEquals("three jumps and a combo of one", 300, get(level, "m_score"));
        assertEquals(1, get(level, "m_last_combo"));
        // One enemy stepped, one split around the player's column, one entered at the ring
        assertEquals("-1,-1,1 -1,1,1 -3,1,1 4,0,1", enemies(get(level, "m_grid")));
        try (FileInputStream best = app().openFileInput("best_infinite"))
        {
            // 300 = 1 × 256 + 44, so the file holds the int with its low byte first.
            assertArrayEquals("300 in four bytes, low byte first", new byte[]{44, 1, 0, 0}, best.readAllBytes());
        }

        // The grid is kept so that the wait can see it replaced when the board restarts after the
        // loss.
        Object grid = get(level, "m_grid");
        tap(50, 120);
        until("an enemy to reach the player", () -> (boolean) get(level, "m_loose"));
        until("the board to restart", () -> get(level, "m_grid") != grid);
        assertEquals(0, get(level, "m_score"));
        assertTrue(player().equals(new Coord(0, 0)));

        // The relaunch reads the best score back from best_infinite.
        launch();
        assertEquals("the best score is read back", 300, get(menu(), "m_best"));
    }

    @Test
    public void aClosedGameResumesAndALossResumesTheLevelFresh()
    {
        // The state after three swipes in pack1 level 3 is recorded to compare with the relaunch;
        // the Coord is copied because player() returns the grid's own field.
        enter("pack1", 3);
        play("RRR");
        String board = enemies(get(menu(), "m_grid"));
        Coord at = new Coord(player());
        Object score = get(menu(), "m_score");

        launch();
        assertEquals("pack1", get(menu(), "m_level_pack"));
        assertEquals(3, get(menu(), "m_level_nb"));
        assertEquals(score, get(menu(), "m_score"));
        assertTrue(player().equals(at));
        assertEquals(board, enemies(get(menu(), "m_grid")));

        // From this position, a swipe down loses.
        swipe("down");
        assertTrue((boolean) get(menu(), "m_loose"));
        // After a loss, the relaunch starts level 3 again from its file, with score 0, the player
        // at (-3, -3) and the level's three enemies.
        launch();
        assertEquals(3, get(menu(), "m_level_nb"));
        assertEquals(0, get(menu(), "m_score"));
        assertTrue(player().equals(new Coord(-3, -3)));
        assertEquals(3, ((Vector<?>) get(get(menu(), "m_grid"), "m_enemies")).size());
    }

    @Test
    public void theHighestLevelsDecideWhereThePacksOpen()
    {
        // pack0's highest is 3, while pack1 has no record yet and still opens on level 1.
        new Achievements(app()).save_achievement("pack0", 3);
        launch();
        open(18, 10);
        Object level = menu();
        assertEquals(1, get(level, "m_level_nb"));
        play(PacksTest.PACK1[0]);
        until("level 2", () -> (int) get(level, "m_level_nb") == 2);

        launch();
        // The relaunch resumes pack1 level 2; the tap at (10, 10) steps back to level 1, and next
        // stays enabled because level 2 is now recorded.
        tap(10, 10);
        assertEquals(1, get(menu(), "m_level_nb"));
        assertTrue(">> reaches level 2", (boolean) get(((Map<?, ?>) get(menu(), "m_buttons")).get("next"), "m_enabled"));
        // Back on the main screen, each pack reopens at its highest level: pack1 at 2 and pack0 at
        // 3.
        open(50, 10);
        open(18, 10);
        assertEquals(2, get(menu(), "m_level_nb"));
        open(50, 10);
        open(82, 10);
        assertEquals("pack0", get(menu(), "m_level_pack"));
        assertEquals(3, get(menu(), "m_level_nb"));
    }
}
