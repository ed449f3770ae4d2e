/*
 * Serializes a level's state as text into the app-private file "last_game". save_game writes a
 * full snapshot: a header, "-key:value" fields, then one line per object and one per entity.
 * save_place overwrites the same file with only a pack and level marker, so whichever method runs
 * last decides what the file holds. Write failures are only logged, never reported to the caller.
 */
package com.allevan.embuscadegame.factory;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;

public class Saving {

    public static void save_game(Context context, LevelData ld){
        char angle;
        // Only the angles the loader gives R, T and B map back to them; every other angle,
        // including 0, is written as L.
        if(ld.pl_angle == (float) Math.PI)
            angle = 'R';
        else if(ld.pl_angle == -(float) Math.PI / 2)
            angle = 'T';
        else if(ld.pl_angle == (float) Math.PI / 2)
            angle = 'B';
        else
            angle = 'L';

        // Header line, then one "-key:value" line per field; booleans are stored as 1 or 0, and
        // argument order must match the specifiers. Locale.ROOT keeps the ASCII digits the loader
        // reads, whatever the device's language.
        StringBuilder save_txt = new StringBuilder(
                String.format(Locale.ROOT,
                        "Save file\n-n:%s\n" +
                        "-s:%dx%d\n" +
                        "-p:%d,%d\n" +
                        "-o:%c\n" +
                        "-m:%d\n" +
                        "-x:%d,%d\n" +
                        "-t:%s\n" +
                        "-w:%s\n" +
                        "-l:%d\n" +
                        "-i:%d\n" +
                        "-b:%d\n" +
                        "-g:%d\n" +
                        "-0:%d\n" +
                        "-1:%s\n" +
                        "-2:%d\n" +
                        "-f:%s\n",
                        ld.name,
                        ld.width,ld.height,
                        ld.pl_pos.x,ld.pl_pos.y,
                        angle,
                        ld.mode,
                        ld.next_enemy.x,ld.next_enemy.y,
                        ld.below_text,ld.below_text_en,
                        (ld.last?1:0),
                        ld.interface_mode,
                        (ld.border_tp?1:0),(ld.goal),
                        ld.s_score,
                        ld.s_pack,ld.s_lvl_nb,
                        ld.score_file));
        // Object lines start with "/" and entity lines with "."; for example an object of type
        // wall at (2,-1) with tags x becomes "/wall:2,-1_x", with the tags written through their
        // string form.
        for(LevelObject obj:ld.objects)
            save_txt.append(String.format(Locale.ROOT,"/%s:%d,%d_%s\n", obj.type,obj.pos.x,obj.pos.y, obj.tags));

        // Entity lines carry three comma-separated integers, position then count, e.g.
        // ".type:4,0,3".
        for(LevelEntity ent:ld.entities)
            save_txt.append(String.format(Locale.ROOT,".%s:%d,%d,%d\n", ent.type, ent.pos.x, ent.pos.y, ent.nb));

        try {

            // MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("last_game", Context.MODE_PRIVATE));
            outputStreamWriter.write(save_txt.toString());
            outputStreamWriter.close();

        }

        catch (IOException e) {
            // The caller is not told about the failure, so an earlier save may stay in place or
            // the file may be missing.
            Log.e("Saving", "File write failed: " + e.toString());
        }
    }

    public static void save_place(Context context, LevelData ld){
        // Yields a single line with no newline, e.g. pack 2 and level 5 give "!2:5".
        String save_txt = "!"+ld.s_pack +
                ":"+ld.s_lvl_nb;
        try {

            // Uses the same file name as save_game, so this marker replaces a full game snapshot.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("last_game", Context.MODE_PRIVATE));
            outputStreamWriter.write(save_txt);
            outputStreamWriter.close();

        }

        catch (IOException e) {
            Log.e("Saving", "File write failed: " + e.toString());
        }
    }

}
