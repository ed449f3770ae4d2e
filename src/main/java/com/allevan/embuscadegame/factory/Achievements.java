/*
 * Keeps the highest level reached in each pack in memory and mirrors it to a private text file of
 * "pack:level" lines. The constructor loads the file once, save_achievement updates the map and
 * rewrites the whole file, and accessible and get_highest answer from the map alone. A missing
 * file leaves the map empty.
 */
package com.allevan.embuscadegame.factory;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

public class Achievements
{
    private final String ACHIEVEMENTS_FILE = "achievements";

    private HashMap<String, Integer> m_highest_lvl = new HashMap<>();
    private Context m_context;

    public Achievements(Context c)
    {
        m_context = c;

        // Each line of the file is "pack:highest_level"

        try
        {
            FileInputStream fis = m_context.openFileInput(ACHIEVEMENTS_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

            String line;
            int lines_nb = 0;

            while ((line = reader.readLine()) != null)
            {
                // A line that doesn't split into exactly two parts is skipped but still counted in
                // lines_nb; when a pack appears twice, its last value is kept.
                if (line.split(":").length == 2)
                    m_highest_lvl.put(line.split(":")[0], Integer.valueOf(line.split(":")[1]));

                lines_nb++;
            }
            reader.close();

            Log.i("Achievements", "Loaded " + lines_nb + " achievement(s)");
        }

        catch (IOException e)
        {
            Log.i("Achievements", "No files found, probably first time launching the game");
            new File(m_context.getFilesDir(), ACHIEVEMENTS_FILE);
        }
    }

    /**
     * Example: with pack1 stored at 3, saving pack1 at 2 changes nothing, while saving it at 5
     * updates the map and writes every pack again, one line each, in HashMap order.
     */
    public void save_achievement(String pack, int lvl)
    {
        /* Only save if the pack is new or the level is higher than the last one. Else, another save would be made for nothing */

        if (!m_highest_lvl.containsKey(pack) || m_highest_lvl.get(pack) < lvl)
        {
            m_highest_lvl.put(pack, lvl);

            StringBuilder output = new StringBuilder();

            for (Map.Entry<String, Integer> ach : m_highest_lvl.entrySet())
                output.append(ach.getKey()).append(':').append(ach.getValue()).append('\n');

            try
            {
                OutputStreamWriter writer = new OutputStreamWriter(m_context.openFileOutput(ACHIEVEMENTS_FILE, Context.MODE_PRIVATE));
                writer.write(output.toString());
                writer.close();

                Log.i("Achievements", "New achievement saved !");
            }

            catch (IOException e)
            {
                Log.e("Achievements", "File not found");
                e.printStackTrace();
            }
        }
    }

    public boolean accessible(String pack, int level)
    {
        // An unknown pack is never accessible; otherwise any level not above the stored highest
        // is, so a highest of 4 allows levels 1 to 4.
        return m_highest_lvl.containsKey(pack) && m_highest_lvl.get(pack) >= level;
    }

    public int get_highest(String pack)
    {
        if (m_highest_lvl.containsKey(pack))
            return m_highest_lvl.get(pack);

        /*
            If pack isn't in the achievements file, no level has been passed in it, so return 1 (first one)
        */

        return 1;
    }
}
