/*
 * Plain holder for one parsed level. LevelLoader fills its public fields from the level's lines,
 * and any field without a matching line keeps the default set here, so an unknown pack or a
 * missing level yields this default 3 by 3 grid. debug() renders every field and both lists into
 * one multi-line string.
 */
package com.allevan.embuscadegame.factory;

import com.allevan.embuscadegame.utils.Coord;

import java.util.Vector;

public class LevelData
{
    // Those members are read from the level files

    public String name = "Default";
    public boolean border_tp = false;
    public int width = 3;
    public int height = 3;
    public Coord pl_pos = new Coord();
    public float pl_angle = 0.0f;
    public int mode = 1;
    public int interface_mode = 0;
    public Coord next_enemy = new Coord();
    /**
     * This value stays unless a '-t' line replaces it; '-t:null' sets it to null.
     */
    public String below_text = "Oups ! Une erreur est apparue...~Vous êtes dans le modèle par défaut~de la grille de jeu.~Je croyais ne pas avoir laissé~d'erreurs, dommage ¯\\_(ツ)_/¯";
    public String below_text_en = null;
    public boolean last = false;
    public int goal = 0;
    public String score_file;
    public int s_score = 0;
    /**
     * This field and s_lvl_nb are set by LevelLoader to the requested pack and level, then
     * overwritten if the level has '-1' or '-2' lines.
     */
    public String s_pack;
    public int s_lvl_nb = 0;

    public Vector<LevelEntity> entities = new Vector<>();
    public Vector<LevelObject> objects = new Vector<>();

    public final String debug()
    {
        StringBuilder str = new StringBuilder("Name : <" + name + ">\nBorder TP : " + border_tp + "\nSize : " + width + " * " + height
                + "\nPlayer : " + pl_pos.x + ", " + pl_pos.y + "\nAngle : " + pl_angle + "\nMode : " + mode + "\nI-Mode : " + interface_mode
                + "\nNext enemy : " + next_enemy.x + ", " + next_enemy.y
                + "\nText : " + below_text + "\nText EN : " + below_text_en + "\nLast : " + last + "\nGoal : " + goal
                + "\nSave file : " + score_file + "\nScore : " + s_score + "\nPack : " + s_pack + "\nNumber : " + s_lvl_nb + "\nEntities : " + entities.size() + " [");

        // Entities print as {x, y}*nb and objects as {x, y}=type, each one followed by a
        // semicolon.
        for (LevelEntity i : entities) str.append("{").append(i.pos.x).append(", ").append(i.pos.y).append("}*").append(i.nb).append(";");
        str.append("]\nObjects : ").append(objects.size()).append(" [");
        for (LevelObject i : objects) str.append("{").append(i.pos.x).append(", ").append(i.pos.y).append("}=").append(i.type).append(";");
        str.append(']');

        return str.toString();
    }
}
