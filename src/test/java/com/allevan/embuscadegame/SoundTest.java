/*
 * Plays the same events twice, first with sound on and then after saving sound off. Each time it
 * collects the names of the sounds whose MediaPlayer is no longer in the PREPARED state. The
 * launch inside each run applies the saved sound setting before any event plays.
 */
package com.allevan.embuscadegame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.allevan.embuscadegame.factory.LevelData;
import com.allevan.embuscadegame.factory.LevelLoader;
import com.allevan.embuscadegame.factory.LevelObject;
import com.allevan.embuscadegame.factory.Saving;
import com.allevan.embuscadegame.factory.SettingsFile;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.GlobalValues;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;
import java.util.TreeSet;

/** Job 10: each event starts its sound while sound is on, and none while it is off. */
public class SoundTest extends GameHarness
{
    /** A stomp, the enemies' move, a win, a loss and a button; returns the sounds started. */
    private TreeSet<String> playEvents()
    {
        LevelData data = LevelLoader.load_level(app(), "pack1", 1);
        data.s_pack = "pack1";
        // The save is filed as pack1 level 2, so the win is followed by waiting for level 3.
        data.s_lvl_nb = 2;
        data.pl_pos = new Coord(0, 0);
        data.entities.clear();
        // One enemy stands right of the player to be stomped and one stands far away, and the exit
        // is moved to (2, -1) so that R then U reaches it.
        data.entities.add(entity(1, 0, 1));
        data.entities.add(entity(-2, -2, 1));
        LevelObject exit = data.objects.get(0);
        exit.pos = new Coord(2, -1);
        exit.tags = "0k";
        Saving.save_game(app(), data);
        launch();
        Object level = menu();
        play("RU");
        until("level 3", () -> (int) get(level, "m_level_nb") == 3);
        // On level 3, L then D brings the loss sound, and the tap at (10, 10) brings the button
        // sound.
        play("LD");
        tap(10, 10);
        TreeSet<String> started = new TreeSet<>();
        // A player that has left PREPARED has been started at some point.
        for (Map.Entry<?, ?> s : ((Map<?, ?>) get(GlobalValues.sounds, "m_sounds")).entrySet())
            if (shadowOf((MediaPlayer) s.getValue()).getState() != ShadowMediaPlayer.State.PREPARED)
                started.add((String) s.getKey());
        return started;
    }

    @Test
    public void eventsPlayTheirSoundsOnlyWhileSoundIsOn()
    {
        assertEquals("[button, loose, move_enemy, move_player, win]", playEvents().toString());
        SettingsFile settings = new SettingsFile(app());
        settings.sett_sound = false;
        settings.save();
        assertEquals("[]", playEvents().toString());
    }
}
