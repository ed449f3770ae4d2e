package com.allevan.embuscadegame;

import android.app.Activity;
import android.os.Bundle;

import com.allevan.embuscadegame.factory.Achievements;
import com.allevan.embuscadegame.factory.LevelLoader;
import com.allevan.embuscadegame.factory.SettingsFile;
import com.allevan.embuscadegame.menus.Level;
import com.allevan.embuscadegame.utils.Colors;
import com.allevan.embuscadegame.utils.GlobalValues;

public class MainActivity extends Activity 
{
    MainView m_view;                // Visual container
    MainThread m_thread;            // The actual controller, aka the Game Loop

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);

        // The application context outlives this activity, so it is the one kept globally and
        // handed to the loaders and menus below.
        GlobalValues.set_context(getApplicationContext());

        Achievements achievements = new Achievements(getApplicationContext());
        SettingsFile settings = new SettingsFile(getApplicationContext());

        // Saved colour, skin and language are applied before any menu is built, so the first
        // screen already uses them.
        Colors.current_color = settings.sett_color;
        Colors.skin_on = settings.sett_skin;
        GlobalValues.language = settings.sett_language;

        /*
            Resume the last saved game if it can be read,
            otherwise start with the infinite levels.
        */

        Level menu = (LevelLoader.load_level(getApplicationContext(), "last_game", 0) == null) ?
                new Level(getApplicationContext(), "infinite levels", 1, achievements) :
                new Level(getApplicationContext(), "last_game", 0, achievements);

        m_view = findViewById(R.id.main_view);
        m_view.setLongClickable(true);
        m_view.set_menu(menu);
        m_view.set_achievements(achievements);
        // A recreated activity replaces the players of the one before, which are released first.
        if (GlobalValues.sounds != null) GlobalValues.sounds.release();
        GlobalValues.sounds = new SoundManager(getApplicationContext());
        m_thread = new MainThread(m_view);
    }

    @Override
    public void onStart()
    {
        // run() executes here on the main thread; it draws one frame and then reposts itself
        // through a Handler to keep the loop going until onStop ends it.
        super.onStart();

        /*
            This starts the Game Loop
        */

        m_thread.run();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        m_thread.stop();
    }
}
