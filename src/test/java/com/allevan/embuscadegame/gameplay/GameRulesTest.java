/*
 * Drives a Grid through one enemy turn or one player move on small boards built from LevelData,
 * then checks the enemies' x,y,power string, the ScoreResult counts and the player's position.
 * Exit objects are tested on their own, fed events directly with no Grid. launch() runs before
 * each test, then board builds the Grid and either turn or move advances it.
 */
package com.allevan.embuscadegame.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allevan.embuscadegame.GameHarness;
import com.allevan.embuscadegame.factory.LevelData;
import com.allevan.embuscadegame.factory.LevelObject;
import com.allevan.embuscadegame.gameplay.objects.Exit;
import com.allevan.embuscadegame.gameplay.objects.GameObject;
import com.allevan.embuscadegame.gameplay.objects.GameObject.EventType;
import com.allevan.embuscadegame.gameplay.objects.GameObject.InteractionResult;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.ScoreResult;
import com.allevan.embuscadegame.utils.SwipeDetector.DirectionEnum;

import org.junit.Before;
import org.junit.Test;

/** The enemies' turn (steps, splits, merges), stomps, and the exits' two modes. */
public class GameRulesTest extends GameHarness
{
    @Before
    public void start()
    {
        launch();
    }

    /** A 7 by 7 board without spawns, the player at px,py; enemies as x,y,power; obstacles as x,y. */
    private Grid board(int px, int py, int[][] enemies, int... obstacles)
    {
        LevelData d = new LevelData();
        d.width = 3;
        d.height = 3;
        d.pl_pos = new Coord(px, py);
        for (int[] e : enemies) d.entities.add(entity(e[0], e[1], e[2]));
        for (int i = 0; i < obstacles.length; i += 2)
        {
            LevelObject o = new LevelObject();
            o.type = "obs";
            o.pos = new Coord(obstacles[i], obstacles[i + 1]);
            o.tags = "0000";
            d.objects.add(o);
        }
        return new Grid(d, app());
    }

    private static String turn(Grid grid)
    {
        // update returns false while the run goes on. The string lists each enemy as x,y,power,
        // separated by spaces.
        assertFalse(grid.update());
        return enemies(grid);
    }

    @Test
    public void enemiesInLineSplitAroundThePlayer()
    {
        // Power 4 straight below the player splits into two power 2 enemies, each stepping
        // diagonally toward the player, to 1,-1 and -1,-1.
        assertEquals("1,-1,2 -1,-1,2", turn(board(0, 0, new int[][]{{0, -2, 4}})));
        assertEquals("the odd point stays", "2,0,1 1,1,1 1,-1,1", turn(board(0, 0, new int[][]{{2, 0, 3}})));
        // From 2,3 one half would land at 1,4, which is off the board, so its point stays: 2
        // remain at 2,3 and 1 moves to 1,2.
        assertEquals("one half off the board", "2,3,2 1,2,1", turn(board(0, 3, new int[][]{{2, 3, 3}})));
        assertEquals("one half on an obstacle", "0,-2,1 -1,-1,1", turn(board(0, 0, new int[][]{{0, -2, 2}}, 1, -1)));
    }

    @Test
    public void otherEnemiesStepDiagonallyMergeOrWin()
    {
        // 0,2 is in line with power 1, so it stays; 2,2 steps to 1,1; -2,2 would step onto the
        // obstacle at -1,1, so it stays.
        assertEquals("power 1 in line stays; an obstacle stops a step", "0,2,1 1,1,1 -2,2,1",
                turn(board(0, 0, new int[][]{{0, 2, 1}, {2, 2, 1}, {-2, 2, 1}}, -1, 1)));
        // 1,0 stays in line and 2,-1 steps onto it, leaving one enemy of power 2.
        assertEquals("two on one square merge", "1,0,2", turn(board(0, 0, new int[][]{{1, 0, 1}, {2, -1, 1}})));
        assertTrue("reaching the player ends the run", board(0, 0, new int[][]{{1, 1, 1}}).update());
    }

    @Test
    public void stompsWeakenOrKillAndTheSlideStopsOnAnEmptyCell()
    {
        Grid grid = board(-3, 0, new int[][]{{-2, 0, 2}, {-1, 0, 1}, {1, 0, 1}});
        // Sliding right, the player stomps -2,0 down to power 1, kills -1,0 and stops at 0,0, the
        // first empty cell, so 1,0 is never reached.
        ScoreResult r = grid.move(DirectionEnum.RIGHT);
        assertEquals(2, r.jumps);
        assertEquals("the power 2 enemy survives", 1, r.kills);
        assertTrue(((Coord) get(grid, "m_player_pos")).equals(new Coord(0, 0)));
        assertEquals("-2,0,1 1,0,1", enemies(grid));
    }

    @Test
    public void exitsOpenOnStompsOrOnTheScore()
    {
        Exit kills = new Exit("ext", new Coord(0, 0), "2k");
        Coord on = new Coord(0, 0);
        // A 2k exit ignores score updates and counts down only on kills, and its tag shows the
        // kills left.
        kills.event(EventType.SCORE_UPDATE, 5);
        kills.event(EventType.ENEMY_KILLED, 1);
        assertEquals(InteractionResult.NOTHING, kills.player_interaction(on, null));
        assertEquals("1k", kills.get_tags());
        kills.event(EventType.ENEMY_KILLED, 1);
        assertEquals(InteractionResult.WIN, kills.player_interaction(on, null));
        assertEquals(InteractionResult.NOTHING, kills.player_interaction(new Coord(1, 0), null));

        GameObject score = new Exit("ext", on, "5s");
        // A 5s exit ignores kills; a score update of 4 leaves it shut, one of 5 opens it, and its
        // tag then reads 0s.
        score.event(EventType.ENEMY_KILLED, 9);
        score.event(EventType.SCORE_UPDATE, 4);
        assertEquals(InteractionResult.NOTHING, score.player_interaction(on, null));
        score.event(EventType.SCORE_UPDATE, 5);
        assertEquals(InteractionResult.WIN, score.player_interaction(on, null));
        assertEquals("0s", score.get_tags());
    }
}
