/*
 * Loads a fixed set of twelve sound clips, one MediaPlayer per name, and plays them by name when
 * sound was enabled in the saved settings at construction. MainActivity releases the previous
 * instance before it builds a new one.
 */
package com.allevan.embuscadegame;

import android.content.Context;
import android.media.MediaPlayer;

import com.allevan.embuscadegame.factory.SettingsFile;

import java.util.HashMap;

public class SoundManager 
{
    private HashMap<String, MediaPlayer> m_sounds = new HashMap<>();
    public boolean activated;

    SoundManager(Context c)
    {
        SettingsFile s = new SettingsFile(c);

        // Read once from the settings file; any later change has to go through this public field.
        activated = s.sett_sound;

        m_sounds.put("move_player", MediaPlayer.create(c, R.raw.move_player));
        m_sounds.put("move_enemy", MediaPlayer.create(c, R.raw.move_enemy));
        m_sounds.put("transition", MediaPlayer.create(c, R.raw.transition));
        m_sounds.put("button", MediaPlayer.create(c, R.raw.button));
        m_sounds.put("combo", MediaPlayer.create(c, R.raw.combo));
        m_sounds.put("loose", MediaPlayer.create(c, R.raw.loose));
        m_sounds.put("win", MediaPlayer.create(c, R.raw.win));
        m_sounds.put("dash", MediaPlayer.create(c, R.raw.dash));
        m_sounds.put("mastery", MediaPlayer.create(c, R.raw.mastery));
        m_sounds.put("yasuo_combo", MediaPlayer.create(c, R.raw.yasuo_combo));
        m_sounds.put("yasuo_mega_combo", MediaPlayer.create(c, R.raw.yasuo_mega_combo));
        m_sounds.put("yasuo_on", MediaPlayer.create(c, R.raw.yasuo_on));
    }

    void release()
    {
        // MediaPlayer.create returns null when a clip cannot be prepared, so those entries are
        // skipped here.
        for (MediaPlayer p : m_sounds.values())
            if (p != null) p.release();
    }

    public void play_sound(String name)
    {
        if (!activated) return;

        if (!m_sounds.containsKey(name)) return;

        MediaPlayer p = m_sounds.get(name);

        // A null player from a failed create throws inside this block and is only logged. A clip
        // that has already finished plays again from the start on start().
        try
        {
            // Restart the sound if it is already playing
            if (p.isPlaying())
                p.seekTo(0);
            else
                p.start();
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
