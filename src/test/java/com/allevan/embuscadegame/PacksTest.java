/*
 * Proves that every level of pack0 and pack1 can be won, in two ways. Levels in mode 1 are
 * replayed directly on a Grid, without the view, using the same order of move, score and enemies'
 * turn that Level uses. Levels where enemies spawn are marked null in the tables. They instead
 * start from a saved game one point short of their goal and are finished through the harness. The
 * PACK0 and PACK1 tables are also used by the other tests, which replay single entries.
 */
package com.allevan.embuscadegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allevan.embuscadegame.factory.Achievements;
import com.allevan.embuscadegame.factory.LevelData;
import com.allevan.embuscadegame.factory.LevelLoader;
import com.allevan.embuscadegame.factory.Saving;
import com.allevan.embuscadegame.gameplay.Grid;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.ScoreResult;
import com.allevan.embuscadegame.utils.SwipeDetector.DirectionEnum;

import org.junit.Test;

import java.util.Map;
import java.util.Vector;

/** The two packs: every level can be won. */
public class PacksTest extends GameHarness
{
    /** Winning swipes of each level; null for the levels where enemies spawn. */
    static final String[] PACK0 = {"RRRR", "RRR", "RR", "ULURU", "RRRRUUU", "URRR", "LL"};
    /**
     * Entry i holds level i + 1, and the array's length decides which level must carry the last
     * flag.
     */
    static final String[] PACK1 = {"URRDUU", "LUURLRR", "RRRLRRRDD", "ULDDLRLUUU", null, "RRRDLRLL",
            "DDURDLURUUR", null, "LDLRLUDDUDL", "DUDDRULRRLRUR"};

    @Test
    public void everyLevelWithoutSpawnsIsWonByItsSwipes()
    {
        launch();
        replay("pack0", PACK0);
        replay("pack1", PACK1);
    }

    private void replay(String pack, String[] solutions)
    {
        for (int nb = 1; nb <= solutions.length; nb++)
        {
            LevelData data = LevelLoader.load_level(app(), pack, nb);
            // Only the level of the final entry may have last set, so a level added to a pack
            // without a solution here fails this check.
            assertEquals(pack + " " + nb, nb == solutions.length, data.last);
            // A null entry must match a mode other than 1 and a string must match mode 1, so the
            // table and the level files have to agree.
            assertTrue(pack + " " + nb, solutions[nb - 1] == null ? data.mode != 1 : data.mode == 1);
            if (solutions[nb - 1] == null) continue;
            // The moves as Level runs them: the move, the score, then the enemies' turn
            Grid grid = new Grid(data, app());
            int score = 0;
            String swipes = solutions[nb - 1];
            for (int i = 0; i < swipes.length(); i++)
            {
                ScoreResult res = grid.move(direction(swipes.charAt(i)));
                // Each jump scores one point, plus a bonus of jumps minus two when there are more
                // than two; three jumps give 3 + 1 = 4 and five give 5 + 3 = 8.
                score += res.jumps + (res.jumps > 2 ? res.jumps - 2 : 0);
                grid.update_score(score);
                // The win must come on the last swipe, not earlier.
                assertEquals(pack + " " + nb + " move " + i, i == swipes.length() - 1, res.win);
                // update() runs the enemies' turn, and a true result counts as a loss here.
                if (!res.win) assertFalse(pack + " " + nb + " lost at move " + i, grid.update());
            }
        }
        // No level past the last one
        assertEquals("Default", LevelLoader.load_level(app(), pack, solutions.length + 1).name);
    }

    /**
     * Any letter other than L, R or U gives BOT.
     */
    static DirectionEnum direction(char c)
    {
        switch (c)
        {
            case 'L': return DirectionEnum.LEFT;
            case 'R': return DirectionEnum.RIGHT;
            case 'U': return DirectionEnum.TOP;
            default: return DirectionEnum.BOT;
        }
    }

    @Test
    public void reachingTheGoalWithSpawnsOpensTheExitAndUnlocksTheNextLevel()
    {
        // Levels 5 and 8 are the null entries of PACK1.
        for (int nb : new int[]{5, 8})
        {
            // A run of this level saved one point short of its goal: the player two cells from
            // the exit, an enemy between them
            LevelData data = LevelLoader.load_level(app(), "pack1", nb);
            assertTrue(data.goal > 0);
            data.s_score = data.goal - 1;
            data.s_pack = "pack1";
            data.s_lvl_nb = nb;
            Coord exitPos = data.objects.get(0).pos;
            // dy points from the exit toward the board's middle. For example, an exit at y = -3
            // gives dy = 1, the enemy at y = -2 and the player at y = -1.
            int dy = exitPos.y < 0 ? 1 : -1;
            data.pl_pos = new Coord(exitPos.x, exitPos.y + 2 * dy);
            // The place of the next enemy is set beyond the board's width and height.
            data.next_enemy = new Coord(-data.width - 1, -data.height - 1);
            data.entities.clear();
            data.entities.add(entity(exitPos.x, exitPos.y + dy, 1));
            Saving.save_game(app(), data);
            launch();
            Object level = menu();
            Object exit = ((Vector<?>) get(get(level, "m_grid"), "m_objects")).get(0);
            assertFalse((boolean) get(get(exit, "m_exit_anim"), "m_open"));
            assertFalse(new Achievements(app()).accessible("pack1", nb + 1));
            String toExit = dy > 0 ? "U" : "D", back = dy > 0 ? "D" : "U";
            // Stomping the one enemy brings the score up to the goal, and that alone opens the
            // exit and unlocks the next level before the exit is reached.
            play(toExit);
            assertTrue((boolean) get(get(exit, "m_exit_anim"), "m_open"));
            assertTrue(new Achievements(app()).accessible("pack1", nb + 1));
            // Winning moves on, and the buttons locked during the run come back
            play(back + toExit);
            until("the next level", () -> (int) get(level, "m_level_nb") == nb + 1);
            assertTrue((boolean) get(((Map<?, ?>) get(level, "m_buttons")).get("back"), "m_enabled"));
        }
    }
}
