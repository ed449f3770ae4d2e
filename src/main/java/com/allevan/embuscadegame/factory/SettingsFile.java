/*
 * Holds four user settings in public fields, loading them from the app-private file "settings"
 * when constructed and writing them back on save(). The file stores one value per line in a fixed
 * order (sound, colour, skin, language), which the constructor's line counter and save() must keep
 * in step. A missing file or missing lines leave the field defaults in place. Callers change the
 * fields directly and then call save().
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

public class SettingsFile {

    private final String SETTINGS_FILE = "settings";

    private Context m_context;

    /**
     * Defaults used on first launch and for any line absent from the file.
     */
    public boolean sett_sound = true;
    public int sett_color = 0;
    public int sett_skin = 0;
    public boolean sett_language = true;

    public SettingsFile(Context c) {
        m_context = c;

        try {
            FileInputStream fis = m_context.openFileInput(SETTINGS_FILE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line;

            int line_nb=0;
            // The line index picks the field, so lines past the fourth are ignored and a shorter
            // file leaves later fields at their defaults.
            while((line = reader.readLine()) != null){
                switch(line_nb){
                    case 0:
                        // Boolean.parseBoolean yields true only for "true" in any letter case;
                        // anything else becomes false.
                        sett_sound = Boolean.parseBoolean(line);
                        break;
                    case 1:
                        sett_color = Integer.parseInt(line);
                        break;
                    case 2:
                        // The skin line may hold an integer or a boolean word; "true" maps to skin
                        // 1 and any other non-number to 0.
                        try{
                            sett_skin = Integer.parseInt(line);
                        }catch (NumberFormatException e){
                            sett_skin = Boolean.parseBoolean(line)?1:0;
                        }
                        break;
                    case 3:
                        sett_language = Boolean.parseBoolean(line);
                        break;
                    default:
                        break;
                }
                line_nb++;
            }
            reader.close();

            Log.i("FileSettings","Loaded settings");

        } catch (IOException e) {
            // openFileInput throws FileNotFoundException, a subclass of IOException, when the file
            // does not exist yet.
            Log.i("FileSettings","No files found, probably first time launching the game");
            new File(m_context.getFilesDir(), SETTINGS_FILE);
        }
    }

    public void save(){
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(m_context.openFileOutput(SETTINGS_FILE, Context.MODE_PRIVATE));
            // Writes e.g. "true\n0\n2\nfalse" with no trailing newline; readLine still returns the
            // last line, so the constructor reads all four values back.
            outputStreamWriter.write(sett_sound + "\n"
                    + sett_color + "\n"
                    + sett_skin + "\n"
                    + sett_language);
            outputStreamWriter.close();
            Log.i("FileSettings","Settings saved");
        }
        catch (IOException e) {
            Log.e("FileSettings", "File not found");
            e.printStackTrace();
        }
    }

}
