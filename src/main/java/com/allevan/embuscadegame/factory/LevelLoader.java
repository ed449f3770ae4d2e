/*
 * Parses one level out of a text pack, which is a raw resource or, for level 0, a private file
 * such as the saved game. Lines holding only '#' split the pack into levels. Within the requested
 * level, a line starting with '-' sets one LevelData field, '.' adds an entity and '/' adds an
 * object; other lines are ignored. A source whose first character is '!' instead names a pack and
 * level to load from the resources. Returns null only when reading fails, and a default LevelData
 * for an unknown pack or a level past the end.
 */
package com.allevan.embuscadegame.factory;

import android.content.Context;
import android.util.Log;

import com.allevan.embuscadegame.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LevelLoader
{
    public static LevelData load_level(Context context, String pack, int level)
    {
        LevelData lvl_properties = new LevelData();

        try
        {
            BufferedReader reader;

            // If lvl 0, then use pack file, not an internal one
            // Used for saving level (level where game has been quit)

            if (level != 0)
            {
                int pack_id = get_pack(pack);
                // For an unknown pack the untouched defaults are returned, not null, so a caller
                // that tests for null treats it as a loaded level.
                if (pack_id == 0) return lvl_properties;
                InputStream inputStream = context.getResources().openRawResource(pack_id);
                reader = new BufferedReader(new InputStreamReader(inputStream));
            }

            else
            {
                FileInputStream fis = context.openFileInput(pack);
                reader = new BufferedReader(new InputStreamReader(fis));
            }

            // A redirect looks like '!pack1:5': the rest of the first line gives the pack and the
            // level, and the reader is reopened on that pack's resource.
            if (reader.read() == '!')
            {
                // If first char is a '!', then find and load the correct pack and level

                String place = reader.readLine();
                reader.close();

                // A rest without exactly one colon, such as '!pack1', is rejected and the defaults
                // are returned.
                if (place.split(":").length != 2)
                {
                    Log.e("Level Loading", "Incorrect place save info : " + place);
                    return lvl_properties;
                }

                pack = place.split(":")[0];
                level = Integer.parseInt(place.split(":")[1]);

                int pack_id = get_pack(pack);
                if (pack_id == 0) return lvl_properties;
                InputStream inputStream = context.getResources().openRawResource(pack_id);
                reader = new BufferedReader(new InputStreamReader(inputStream));
            }

            // These are recorded before parsing, so '-1' and '-2' lines in the level can still
            // override them.
            lvl_properties.s_pack = pack;
            lvl_properties.s_lvl_nb = level;

            reader.mark(0);
            reader.reset();

            String str_buff;
            // Level n is every line after the n-th '#' line and before the next one; level 0 is
            // whatever precedes the first '#'. Example: for the lines '#', '-n:A', '#', '-n:B' and
            // level 2, cur_lvl reaches 2 at the second '#' and the name becomes B.
            int cur_lvl = 0;

            while ((str_buff = reader.readLine()) != null)
            {
                if (str_buff.equals("#")) ++cur_lvl;
                else if (cur_lvl == level)
                {
                    // An empty line maps to '0', which no case handles, so it is skipped.
                    switch ((str_buff.length() > 0) ? str_buff.charAt(0) : '0')
                    {
                        case '-': lvl_specifications(lvl_properties, str_buff); break;
                        case '.': lvl_entities(lvl_properties, str_buff); break;
                        case '/': lvl_objects(lvl_properties, str_buff); break;
                    }
                }
            }
            reader.close();

            /*
                If the number of level is inferior to the level asked, the level will not exists
            */

            if (cur_lvl < level)
            {
                // Fewer '#' lines than the level number means the level does not exist; a fresh
                // LevelData is returned, which drops the s_pack and s_lvl_nb set above.
                Log.e("Level Loading", "Only " + cur_lvl + " level(s) in pack, but number " + level + " asked !");
                return new LevelData();
            }

            return lvl_properties;
        }

        catch (IOException e)
        {
            // Any I/O failure, including a missing private file, yields null, which MainActivity
            // uses to tell whether a saved game exists.
            Log.e("Level Loading", "Level loading failed !");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each '-' line is '-', one letter, ':' and a value. The letter picks the field, and a value
     * that doesn't match its pattern leaves the field unchanged. The patterns use find(), so a
     * match need not start at the colon right after the letter.
     */
    private static void lvl_specifications(LevelData lvl_properties, String str_buff)
    {
        Matcher matcher;

        // The 2nd index is always the setting

        switch (str_buff.charAt(1))
        {
            case 'n':
                // pattern for the name
                matcher = Pattern.compile(":(.*)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.name = matcher.group(1);
                break;

            case 's':
                // Size, and get both separately
                matcher = Pattern.compile(":(\\d+)x(\\d+)").matcher(str_buff);
                if (!matcher.find()) return;

                lvl_properties.width = Integer.parseInt(matcher.group(1));
                // A zero width or height becomes 1, so '-s:5x0' gives a 5 by 1 grid.
                lvl_properties.width = (lvl_properties.width == 0) ? 1 : lvl_properties.width;
                lvl_properties.height = Integer.parseInt(matcher.group(2));
                lvl_properties.height = (lvl_properties.height == 0) ? 1 : lvl_properties.height;
                break;

            case 'b':
                // Only a single digit is read; '1' turns it on and any other digit turns it off.
                matcher = Pattern.compile(":(\\d)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.border_tp = matcher.group(1).equals("1");
                break;

            case 'p':
                matcher = Pattern.compile(":(-?\\d+),(-?\\d+)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.pl_pos.x = Integer.parseInt(matcher.group(1));
                lvl_properties.pl_pos.y = Integer.parseInt(matcher.group(2));
                break;

            case 'o':
                matcher = Pattern.compile(":(.)").matcher(str_buff);
                if (!matcher.find()) return;
                // 'T', 'R' and 'B' set the angle in radians; any other letter keeps the current
                // angle, which is 0 by default.
                switch (matcher.group(1).charAt(0))
                {
                    case 'T': lvl_properties.pl_angle = -(float) Math.PI / 2; break;
                    case 'R': lvl_properties.pl_angle = (float) Math.PI; break;
                    case 'B': lvl_properties.pl_angle = (float) Math.PI / 2; break;
                }
                break;

            case 'x':
                matcher = Pattern.compile(":(-?\\d+),(-?\\d+)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.next_enemy.x = Integer.parseInt(matcher.group(1));
                lvl_properties.next_enemy.y = Integer.parseInt(matcher.group(2));
                break;

            case 't':
                matcher = Pattern.compile(":(.*)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.below_text = matcher.group(1);
                // The literal null clears the text instead of storing the word.
                if (lvl_properties.below_text.equals("null")) lvl_properties.below_text = null;
                break;

            case 'w':
                matcher = Pattern.compile(":(.*)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.below_text_en = matcher.group(1);
                if (lvl_properties.below_text_en.equals("null")) lvl_properties.below_text_en = null;
                break;

            case 'l':
                matcher = Pattern.compile(":(\\d)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.last = matcher.group(1).equals("1");
                break;

            case 'g':
                matcher = Pattern.compile(":(\\d+)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.goal = Integer.parseInt(matcher.group(1));
                break;

            case 'f':
                matcher = Pattern.compile(":(.*)").matcher(str_buff);
                // Here null leaves score_file as it was instead of clearing it.
                if (!matcher.find() || matcher.group(1).equals("null")) return;
                lvl_properties.score_file = matcher.group(1);
                break;

            case '0':
                // Example: '-0:120' sets s_score to 120.
                matcher = Pattern.compile("0:(\\d+)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.s_score = Integer.parseInt(matcher.group(1));
                break;

            case '1':
                matcher = Pattern.compile(":(.*)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.s_pack = matcher.group(1);
                break;

            case '2':
                matcher = Pattern.compile(":(\\d+)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.s_lvl_nb = Integer.parseInt(matcher.group(1));
                break;

            case 'm':
                // Only one digit is read: '-m:12' finds '1' and sets mode 1.
                matcher = Pattern.compile(":(\\d)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.mode = Integer.parseInt(matcher.group(1));
                break;

            case 'i':
                matcher = Pattern.compile(":(\\d)").matcher(str_buff);
                if (!matcher.find()) return;
                lvl_properties.interface_mode = Integer.parseInt(matcher.group(1));
                break;
        }
    }

    private static void lvl_objects(LevelData lvl_properties, String str_buff)
    {
        LevelObject object = new LevelObject();

        // Example: '/box:3,-1_red' gives type 'box', position (3, -1) and tags 'red'; the part
        // after '_' may be empty.
        Matcher matcher = Pattern.compile("/(.{2,3}):(-?\\d+),(-?\\d+)_(.*)").matcher(str_buff);
        if (!matcher.find()) return;

        object.type = matcher.group(1);
        object.pos.x = Integer.parseInt(matcher.group(2));
        object.pos.y = Integer.parseInt(matcher.group(3));
        object.tags = matcher.group(4);

        lvl_properties.objects.add(object);
    }

    private static void lvl_entities(LevelData lvl_properties, String str_buff)
    {
        LevelEntity enemy = new LevelEntity();

        // The wildcard matches the line's leading '.'. Example: '.en:2,4,3' gives type 'en',
        // position (2, 4) and nb 3; a count with a sign does not match, and the line is dropped.
        Matcher matcher = Pattern.compile(".(.{2,3}):(-?\\d+),(-?\\d+),(\\d+)").matcher(str_buff);
        if (!matcher.find()) return;

        enemy.type = matcher.group(1);
        enemy.pos.x = Integer.parseInt(matcher.group(2));
        enemy.pos.y = Integer.parseInt(matcher.group(3));
        enemy.nb = Integer.parseInt(matcher.group(4));

        lvl_properties.entities.add(enemy);
    }

    /**
     * 0 means unknown, and callers return defaults on it.
     */
    private static int get_pack(String name)
    {
        // Map the pack name to its raw resource, 0 if unknown

        switch (name)
        {
            // Android never assigns 0 as a resource id, so 0 cannot collide with a real pack.
            case "pack0": return R.raw.pack0;
            case "pack1": return R.raw.pack1;
            case "infinite levels": return R.raw.infinite_levels;
            default: Log.e("Level Loading", "Pack '" + name + "' not found !");
                return 0;
        }
    }
}
