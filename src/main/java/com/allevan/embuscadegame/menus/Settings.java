/*
 * Settings screen that toggles sound, language and skin, picks a palette colour, opens a web page,
 * and opens and closes behind black bars. Callers forward touch and release to every widget.
 * update then reads each widget's released state, writes the change into the shared statics in
 * GlobalValues and Colors, and saves it through SettingsFile. draw renders that state. Leaving
 * takes two steps: the back button starts a closing sweep, and only when the sweep ends does
 * update return INFINITELEVEL.
 */
package com.allevan.embuscadegame.menus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextPaint;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.R;
import com.allevan.embuscadegame.factory.Achievements;
import com.allevan.embuscadegame.factory.SettingsFile;
import com.allevan.embuscadegame.graphics.Background;
import com.allevan.embuscadegame.utils.Colors;
import com.allevan.embuscadegame.utils.Coord;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;
import com.allevan.embuscadegame.widgets.Button;
import com.allevan.embuscadegame.widgets.ColorSelector;

import java.util.Vector;

public class Settings extends Menu {

    private Background m_bg;

    private Button m_back;
    private Button m_sound;
    private Button m_website;
    private Button m_language;
    private Button m_skin;

    private boolean m_skins_unlocked;

    private Vector<ColorSelector> m_colors;

    private SettingsFile m_setting_file;

    private TextPaint m_textPaint;

    /**
     * Transition progress: it rises from 0 toward 1 while opening, falls from 1 toward 0 while
     * closing, and is -1 once opening has finished and no bars are drawn.
     */
    private float m_transition = 0;
    /**
     * True while opening; the back button sets it false so that update counts down and then
     * leaves.
     */
    private boolean m_transition_in = true;

    private Context m_context;

    /**
     * Indexed by getTxt, with row 0 in French and row 1 in English; the same key names the same
     * label in both rows, so keys 0 to 7 must stay aligned.
     */
    private final String[][] texts =
            { {"Retour", "Desactiver les sons",
               "Activer les sons", "Desactiver le skin",
               "Activer le skin", "Couleur :",
                   "Complétez les 10 niveaux",
                    "pour débloquer le skin."},
              {"Back", "Disable sounds", "Enable sounds",
                      "Disable skin", "Enable skin", "Color :",
                      "Complete the 10 levels",
                      "to unlock the skin."}};

    /**
     * Last four colour indices picked, oldest first; starts all zero and shifts left on each pick.
     */
    private int[] m_secret_code;


    public Settings(Context c, Achievements ach) {

        m_secret_code = new int[]{0,0,0,0};

        m_colors = new Vector<ColorSelector>();
        m_textPaint = new TextPaint();

        m_context = c;
        m_bg = new Background();
        m_setting_file = new SettingsFile(m_context);
        m_back = new Button(new Fcoord(50,10), 21,10, getTxt(0), true, false, c);
        // The label shows the action a press will take, so the disable text appears while sounds
        // are on.
        m_sound = new Button(new Fcoord(50,30), 60,10, (GlobalValues.sounds.activated)?getTxt(1):getTxt(2), true, false, c);
        m_website = new Button(new Fcoord(50,78), 45, 10, "gamestudio.example",true, true, c);
        m_language = new Button(new Fcoord(50,87), 80, 10, (GlobalValues.language)?"Passer la lange en Francais":"Switch language to English", true, true, c);

        // One selector per palette index 0 to 8, spaced 10 units apart from x=10 to x=90 at y=60;
        // only the one matching the saved colour starts selected.
        for(int i=0; i<9; i++) m_colors.add(new ColorSelector(new Fcoord(10+i*10,60), i, (i==m_setting_file.sett_color)));

        // Unlocked only when the achievements report exactly 999 for pack1; the flag goes to the
        // skin button and also gates the hint text in draw.
        m_skins_unlocked = ach.get_highest("pack1") == 999;
        m_skin = new Button(new Fcoord(50,75), 60,10, (Colors.skin_on!=0)?getTxt(3):getTxt(4), m_skins_unlocked, false, c);

        m_textPaint.setTypeface(ResourcesCompat.getFont(c, R.font.prolamina));
        m_textPaint.setAntiAlias(true);
        // Size and stroke scale with ratio, one hundredth of the screen width, so text keeps its
        // proportion on any device.
        m_textPaint.setTextSize(9*GlobalValues.ratio);
        m_textPaint.setStrokeWidth(GlobalValues.ratio *1);
        m_textPaint.setTextAlign(Paint.Align.CENTER);

    }



    public FeedbackEnum update()
    {
        // -1 means idle; any other value advances the open or close animation.
        if (m_transition != -1)
        {
            if (m_transition_in)
            {
                // The step is 6/fps per update, so a full sweep takes fps/6 updates (10 at 60
                // fps), about a sixth of a second whatever the frame rate.
                m_transition += 6.0F/(MainThread.get_fps());
                // Reaching 1 switches to idle (-1) rather than clamping, which also stops draw
                // from showing bars.
                if (m_transition >= 1) m_transition = -1;
            }
            else
            {
                m_transition -= 6.0F/(MainThread.get_fps());
                if (m_transition <= 0) return FeedbackEnum.INFINITELEVEL;
            }
        }

        // Because of the else-if chain, at most one button is handled per update, in this order;
        // the colour selectors below are checked regardless.
        if (m_sound.is_released())
        {
            // Label, live global and saved file change together so that the three stay consistent.
            if (GlobalValues.sounds.activated) { m_sound.change_text(getTxt(2)); GlobalValues.sounds.activated = false; m_setting_file.sett_sound = false; m_setting_file.save(); }
            else { m_sound.change_text(getTxt(1)); GlobalValues.sounds.activated = true; m_setting_file.sett_sound = true; m_setting_file.save(); }
            GlobalValues.sounds.play_sound("button");
        }
        else if (m_back.is_released())
        {
            GlobalValues.sounds.play_sound("transition");
            m_transition_in = false;
            // Restarting from 1 runs the bars from fully open back to fully covered.
            m_transition = 1;
        }
        else if (m_website.is_released())
        {
            GlobalValues.sounds.play_sound("button");
            // The stored Context is cast to Activity, so the screen must be built with an Activity
            // context.
            Intent myintent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://gamestudio.example"));
            ((Activity) m_context).startActivity(myintent);
        }
        else if (m_language.is_released())
        {
            GlobalValues.sounds.play_sound("button");
            // The label names the other language; language true selects the English row in getTxt.
            if (GlobalValues.language) { m_language.change_text("Switch language to English");
                                        GlobalValues.language = false; m_setting_file.sett_language = false; m_setting_file.save(); }
            else { m_language.change_text("Changer la langue en Francais");
                    GlobalValues.language = true; m_setting_file.sett_language = true; m_setting_file.save(); }
            // The other labels are rebuilt through getTxt because the language flag has just
            // changed.
            m_back.change_text(getTxt(0));
            m_sound.change_text((GlobalValues.sounds.activated)?getTxt(1):getTxt(2));
            m_skin.change_text((Colors.skin_on!=0)?getTxt(3):getTxt(4));
        }
        else if(m_skin.is_released())
        {
            GlobalValues.sounds.play_sound("button");
            // Any nonzero skin, including 2, turns off; from 0 the button always sets 1.
            if (Colors.skin_on!=0) { m_skin.change_text(getTxt(4));
                                     Colors.skin_on = 0; m_setting_file.sett_skin = 0; m_setting_file.save(); }
            else { m_skin.change_text(getTxt(3));
                   Colors.skin_on = 1; m_setting_file.sett_skin = 1; m_setting_file.save(); }
        }

        for(ColorSelector c: m_colors)
        {
            if (c.is_released())
            {
                GlobalValues.sounds.play_sound("button");
                m_setting_file.sett_color = c.get_color();
                m_setting_file.save();
                Colors.current_color = c.get_color();

                // Works as a shift register, e.g. picks 2,4,1,8,3 leave 4,1,8,3, and the check
                // below fires.
                m_secret_code[0] = m_secret_code[1];
                m_secret_code[1] = m_secret_code[2];
                m_secret_code[2] = m_secret_code[3];
                m_secret_code[3] = c.get_color();

                if (m_secret_code[0] == 4 && m_secret_code[1] == 1 && m_secret_code[2] == 8 && m_secret_code[3] == 3) // yasuo
                {
                    // The sequence toggles skin 2: if it is already on, skin and colour reset to
                    // 0, otherwise skin becomes 2 with colour 0; the register is not cleared.
                    if (m_setting_file.sett_skin == 2) { GlobalValues.sounds.play_sound("loose");
                                                            m_setting_file.sett_skin = 0; m_setting_file.sett_color = 0; m_setting_file.save(); Colors.skin_on = 0; Colors.current_color = 0; m_skin.change_text(getTxt(4)); }
                    else { GlobalValues.sounds.play_sound("yasuo_on");
                           m_setting_file.sett_skin = 2; m_setting_file.sett_color = 0; m_setting_file.save(); Colors.skin_on = 2; Colors.current_color = 0; m_skin.change_text(getTxt(3)); }
                }

            }
        }
        return FeedbackEnum.STILL;
    }


    public void touch(Coord p)
    {
        m_back.touch(p);
        m_sound.touch(p);
        m_website.touch(p);
        m_language.touch(p);
        m_skin.touch(p);

        for(ColorSelector c: m_colors) c.touch(p);
    }

    public void release(Coord p)
    {
        m_back.release(p);
        m_sound.release(p);
        m_website.release(p);
        m_language.release(p);
        m_skin.release(p);

        for(ColorSelector c: m_colors) c.release(p);
    }


    public void draw(Canvas canvas)
    {
        m_bg.draw(canvas);

        m_back.draw(canvas);
        m_sound.draw(canvas);
        m_website.draw(canvas);
        m_language.draw(canvas);
        m_skin.draw(canvas);

        // Selection is recomputed every frame from the saved colour, so a new pick deselects the
        // old selector without tracking it.
        for(ColorSelector c: m_colors) {c.selected = (c.get_color() == m_setting_file.sett_color);c.draw(canvas);}

        // Outlined text: a black stroke first, then a white fill drawn over it at the same spot.
        m_textPaint.setStyle(Paint.Style.STROKE);
        m_textPaint.setColor(Color.BLACK);
        // Both coordinates scale by the width unit, so y=50 lies half the width in pixels down,
        // not half the height.
        canvas.drawText(getTxt(5),50*GlobalValues.ratio,50*GlobalValues.ratio, m_textPaint);
        m_textPaint.setStyle(Paint.Style.FILL);
        m_textPaint.setColor(Color.WHITE);
        canvas.drawText(getTxt(5),50*GlobalValues.ratio,50*GlobalValues.ratio, m_textPaint);

        if (!m_skins_unlocked)
        {
            m_textPaint.setStyle(Paint.Style.STROKE);
            m_textPaint.setColor(Color.BLACK);
            canvas.drawText(getTxt(6), 50 * GlobalValues.ratio, 75 * GlobalValues.ratio, m_textPaint);
            canvas.drawText(getTxt(7), 50 * GlobalValues.ratio, 80 * GlobalValues.ratio, m_textPaint);
            m_textPaint.setStyle(Paint.Style.FILL);
            m_textPaint.setColor(Color.WHITE);
            canvas.drawText(getTxt(6), 50 * GlobalValues.ratio, 75 * GlobalValues.ratio, m_textPaint);
            canvas.drawText(getTxt(7), 50 * GlobalValues.ratio, 80 * GlobalValues.ratio, m_textPaint);
        }

        if (m_transition != -1)
        {
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            // Each bar is w*(1-t) wide and grows from its edge: at any t up to 0.5 they cover the
            // screen, at 0.75 only the middle half shows, and at 1 they vanish.
            canvas.drawRect(0, 0, GlobalValues.w*(1-m_transition), GlobalValues.h, p);
            canvas.drawRect(GlobalValues.w-GlobalValues.w*(1-m_transition), 0, GlobalValues.w, GlobalValues.h, p);
        }
    }


    private String getTxt(int key)
    {
        // True picks row 1 (English) and false picks row 0 (French); a key above 7 throws
        // ArrayIndexOutOfBoundsException.
        if (GlobalValues.language) return texts[1][key];
        return texts[0][key];
    }

}
