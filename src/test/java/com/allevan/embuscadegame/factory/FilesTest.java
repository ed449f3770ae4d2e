/*
 * Checks the app's file formats by writing files into app storage and reading them back with
 * LevelLoader, Saving, SettingsFile and Achievements. Level text is line-based. The first
 * character of a line picks its kind: '-' a field, '/' an object, '.' an entity and '!' a redirect
 * to a pack level. A line of '#' ends a level. Saved games and saved places are read through the
 * same loader under the name last_game.
 */
package com.allevan.embuscadegame.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.allevan.embuscadegame.utils.Coord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStreamWriter;

/** The level format, the save file read back by the loader, the settings and achievements files. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces the whole of a private app file with the text.
     */
    private void write(String file, String text) throws IOException
    {
        try (OutputStreamWriter w = new OutputStreamWriter(context.openFileOutput(file, Context.MODE_PRIVATE)))
        {
            w.write(text);
        }
    }

    @Test
    public void levelLinesAreParsedUpToTheFirstSeparator() throws IOException
    {
        // Level 0 of a file: everything before the first "#"; the first character is consumed
        write("level", "x-n:ignored\n-n:Test\n-s:0x2\n-p:-1,2\n-o:T\n-m:3\n-i:1\n-b:1\n-x:-4,1\n-g:12\n"
                + "-t:Un~deux\n-w:null\n-l:1\n-f:best\n/ext:1,-1_3k\n/obs:0,1_1010\n.enm:2,-2,3\n\n?junk\n#\n-n:Next\n");
        // Level 0 is read only up to the first '#', so the '-n:Next' after it does not change the
        // name.
        LevelData d = LevelLoader.load_level(context, "level", 0);
        assertEquals("Test", d.name);
        // '-s:0x2' gives height 2, and its width of 0 is raised to 1.
        assertEquals("a size of 0 becomes 1", 1, d.width);
        assertEquals(2, d.height);
        assertTrue(d.pl_pos.equals(new Coord(-1, 2)));
        // The facing '-o:T' loads as an angle of -π/2.
        assertEquals(-(float) Math.PI / 2, d.pl_angle, 0);
        assertEquals(3, d.mode);
        assertEquals(1, d.interface_mode);
        assertTrue(d.border_tp);
        assertTrue(d.next_enemy.equals(new Coord(-4, 1)));
        assertEquals(12, d.goal);
        // The '~' is kept in the text, and '-w:null' leaves the English text null.
        assertEquals("Un~deux", d.below_text);
        assertNull(d.below_text_en);
        assertTrue(d.last);
        assertEquals("best", d.score_file);
        // An object line carries its type, its position and, after '_', its tags, so 'ext:1,-1_3k'
        // gives tags '3k'.
        assertEquals(2, d.objects.size());
        assertEquals("ext", d.objects.get(0).type);
        assertEquals("3k", d.objects.get(0).tags);
        assertTrue(d.objects.get(1).pos.equals(new Coord(0, 1)));
        assertEquals(1, d.entities.size());
        // '.enm:2,-2,3' is an entity at (2, -2) with nb 3; the blank line and '?junk' add nothing.
        assertEquals(3, d.entities.get(0).nb);
        assertTrue(d.entities.get(0).pos.equals(new Coord(2, -2)));
    }

    @Test
    public void missingPacksLevelsAndRedirectsFallBack() throws IOException
    {
        // With no save, last_game loads as null, while an unknown pack falls back to the level
        // named Default.
        assertNull("no saved game", LevelLoader.load_level(context, "last_game", 0));
        assertEquals("Default", LevelLoader.load_level(context, "no such pack", 1).name);
        // Level 11 is past pack1's last level and comes back without a pack set.
        assertNull(LevelLoader.load_level(context, "pack1", 11).s_pack);
        // A place file '!pack1:4' loads pack1 level 4 and records where it came from; without ':4'
        // no pack is recorded.
        write("place", "!pack1:4");
        LevelData d = LevelLoader.load_level(context, "place", 0);
        assertEquals("pack1", d.s_pack);
        assertEquals(4, d.s_lvl_nb);
        assertEquals(LevelLoader.load_level(context, "pack1", 4).name, d.name);
        write("place", "!pack1");
        assertNull(LevelLoader.load_level(context, "place", 0).s_pack);
    }

    @Test
    @Config(qualifiers = "ar") // a device in Arabic, whose digits are not ASCII
    public void aSavedGameIsReadBackWhole()
    {
        // Every field is set away from its default, so a field lost in the round trip changes
        // debug().
        LevelData d = new LevelData();
        d.name = "Save";
        d.width = 4;
        d.height = 2;
        d.pl_pos = new Coord(-3, 1);
        d.next_enemy = new Coord(5, -2);
        d.below_text = "Été~deux";
        d.below_text_en = null;
        d.last = true;
        d.border_tp = true;
        d.mode = 2;
        d.goal = 9;
        d.s_score = 7;
        d.s_pack = "pack1";
        d.s_lvl_nb = 5;
        d.score_file = "best";
        LevelObject o = new LevelObject();
        o.type = "flt";
        o.pos = new Coord(1, -1);
        o.tags = "0110";
        d.objects.add(o);
        LevelEntity e = new LevelEntity();
        e.type = "enm";
        e.pos = new Coord(2, 2);
        e.nb = 4;
        d.entities.add(e);
        // Each of the four facing angles must come back exactly.
        for (float angle : new float[]{(float) Math.PI, -(float) Math.PI / 2, (float) Math.PI / 2, 0})
        {
            d.pl_angle = angle;
            Saving.save_game(context, d);
            LevelData r = LevelLoader.load_level(context, "last_game", 0);
            assertEquals(angle, r.pl_angle, 0);
            assertEquals(d.debug(), r.debug());
            assertEquals(d.below_text, r.below_text);
            assertEquals("0110", r.objects.get(0).tags);
        }
        // save_place keeps only the place, so the level number comes back and the score returns to
        // 0.
        Saving.save_place(context, d);
        LevelData place = LevelLoader.load_level(context, "last_game", 0);
        assertEquals(5, place.s_lvl_nb);
        assertEquals(0, place.s_score);
    }

    @Test
    public void settingsAreReadBackInTheirOrder() throws IOException
    {
        SettingsFile s = new SettingsFile(context);
        // With no file, sound is on, the colour is 0 and language is true.
        assertTrue(s.sett_sound);
        assertEquals(0, s.sett_color);
        assertTrue(s.sett_language);
        s.sett_sound = false;
        s.sett_color = 8;
        s.sett_skin = 2;
        s.sett_language = false;
        s.save();
        SettingsFile r = new SettingsFile(context);
        assertFalse(r.sett_sound);
        assertEquals(8, r.sett_color);
        assertEquals(2, r.sett_skin);
        assertFalse(r.sett_language);
        // The file holds one value per line, in the order sound, colour, skin, language, and a
        // 'true' on the skin line reads as skin 1.
        write("settings", "true\n3\ntrue\ntrue\n");
        assertEquals("an old boolean skin line", 1, new SettingsFile(context).sett_skin);
    }

    @Test
    public void achievementsOnlyRiseAndSurviveInTheirFile() throws IOException
    {
        Achievements a = new Achievements(context);
        // A pack with no record reports 1 as its highest, yet its level 1 is not accessible.
        assertEquals(1, a.get_highest("pack1"));
        assertFalse("a pack never played is closed", a.accessible("pack1", 1));
        // A lower level never lowers the record, so 4 and then 2 leaves 4.
        a.save_achievement("pack1", 4);
        a.save_achievement("pack1", 2);
        a.save_achievement("pack0", 999);
        Achievements r = new Achievements(context);
        assertEquals(4, r.get_highest("pack1"));
        assertTrue(r.accessible("pack1", 4));
        assertFalse(r.accessible("pack1", 5));
        assertEquals(999, r.get_highest("pack0"));
        // Lines are pack:level; the two malformed lines are skipped and the valid one is kept.
        write("achievements", "pack1:6\nbroken\na:b:c\n");
        assertEquals(6, new Achievements(context).get_highest("pack1"));
    }
}
