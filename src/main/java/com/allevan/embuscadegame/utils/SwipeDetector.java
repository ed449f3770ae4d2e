/*
 * Turns touches into one swipe direction. touch keeps the first point as the start and each later
 * point as the end, and release arms the detector. get_direction returns null until the detector
 * is armed, then classifies the move once and clears both points.
 */
package com.allevan.embuscadegame.utils;

/**
 * Cette classe permet de déterminer dans quelle direction a été fait le swipe,
 * on a besoin de faire un touch puis un release plusieurs fois.
 */
public class SwipeDetector {

    public enum DirectionEnum {
        ZERO,
        LEFT,
        TOP,
        RIGHT,
        BOT
    }

    private Coord m_start_pos = null;
    private Coord m_end_pos = null;

    // si On a relaché le doigt
    private boolean m_release = false;

    public void touch(Coord p)
    {
        if(m_start_pos==null) m_start_pos = new Coord(p);
        else m_end_pos = new Coord(p);
    }

    public DirectionEnum get_direction()
    {
        if (m_release && m_start_pos != null)
        {
            // A release with no movement reuses the start as the end, so the distance is 0 and the
            // result is ZERO.
            if (m_end_pos == null) m_end_pos = new Coord(m_start_pos.x, m_start_pos.y);
            m_release = false;
            // The dominant axis wins when the move exceeds ratio*10, a tenth of the width: with
            // ratio 10.8, (500,500) to (300,520) gives dx 200 over dy 20 and a distance of about
            // 201 over 108, and the positive x drop gives LEFT.
            if (Math.abs(m_start_pos.x - m_end_pos.x) > Math.abs(m_start_pos.y - m_end_pos.y) && m_start_pos.distance(m_end_pos) > GlobalValues.ratio*10)
            {
                if (m_start_pos.x - m_end_pos.x > 0)  { m_start_pos = null; m_end_pos = null; return DirectionEnum.LEFT; }
                else                             { m_start_pos = null; m_end_pos = null; return DirectionEnum.RIGHT; }
            }
            else if (Math.abs(m_start_pos.x - m_end_pos.x) < Math.abs(m_start_pos.y - m_end_pos.y) && m_start_pos.distance(m_end_pos) > GlobalValues.ratio*10)
            {
                if (m_start_pos.y - m_end_pos.y > 0)  { m_start_pos = null; m_end_pos = null; return DirectionEnum.TOP; }
                else                             { m_start_pos = null; m_end_pos = null; return DirectionEnum.BOT; }
            }
             // Equal axis movement or a short move yields ZERO.
             m_start_pos = null; m_end_pos = null; return DirectionEnum.ZERO;
        }
        return null;
    }

    public void cancel()
    {
        m_start_pos = null;
        m_end_pos = null;
        m_release = false;
    }

    public void release() { m_release = true; }

}
