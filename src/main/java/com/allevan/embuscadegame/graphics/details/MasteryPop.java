/*
 * Plays a nine-image pop-up animation just above a point. The constructor scales the first image
 * to a square and places it. Each update lowers a countdown by 1/MainThread.get_fps() and, as the
 * countdown enters set bands, loads and scales the next image. draw paints the current image until
 * update marks the sequence finished, so timing follows how often update runs.
 */
package com.allevan.embuscadegame.graphics.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.allevan.embuscadegame.MainThread;
import com.allevan.embuscadegame.R;
import com.allevan.embuscadegame.utils.Fcoord;
import com.allevan.embuscadegame.utils.GlobalValues;

public class MasteryPop {

    private Bitmap m_bm;
    int m_size;
    private Fcoord m_pos;
    private Context m_context;
    /**
     * Starts at 5 and is lowered in update; its band picks the image, e.g. mastery5 is set at 3.9
     * and held until 1.8.
     */
    private float m_delay;
    /**
     * Index of the loaded image, or -1 once the countdown reaches 1.4 or below.
     */
    int m_frame = 0;

    public MasteryPop(Fcoord pos, Context context)
    {
        m_context = context;
        m_delay = 5f;
        m_size = (int)(10 * GlobalValues.ratio * 2);
        // Top-left corner that centres the square horizontally on pos and lifts it 8*ratio higher;
        // with ratio 1 and pos (100, 100) the corner is (90, 82).
        m_pos = new Fcoord(pos.x - (m_size / 2f), pos.y - (m_size / 2f) - 8f * GlobalValues.ratio);
        m_bm = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.mastery0);
        m_bm = Bitmap.createScaledBitmap(m_bm, m_size, m_size, false);
    }

    public void update()
    {
        // Between 5 and 4.8 this test fails and the next branch matches with frame 0, so mastery0
        // shows for about 0.2 s before mastery1.
        if (m_delay > 4.6f && m_delay < 4.8f)
        {
            if (m_frame == 0)
            {
                m_bm = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.mastery1);
                m_bm = Bitmap.createScaledBitmap(m_bm, m_size, m_size, false);
                m_frame = 1;
            }
        }
        else if (m_delay > 4.4f)
        {
            // A branch acts only when the previous image is loaded, so each image is decoded once
            // and images advance in order, one step per update at most.
            if (m_frame == 1)
            {
                m_bm = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.mastery2);
                m_bm = Bitmap.createScaledBitmap(m_bm, m_size, m_size, false);
                m_frame = 2;
            }
        }
        else if (m_delay > 4.1f)
        {
            if (m_frame == 2)
            {
                m_bm = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.mastery3);
                m_bm = Bitmap.createScaledBitmap(m_bm, m_size, m_size, false);
                m_frame = 3;
            }
        }
        else if (m_delay > 3.9f)
        {
            if (m_frame == 3)
            {
                m_bm = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.mastery4);
                m_bm = Bitmap.createScaledBitmap(m_bm, m_size, m_size, false);
                m_frame = 4;
            }
        }
        else if (m_delay > 1.8f)
        {
            if (m_frame == 4)
            {
                m_bm = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.mastery5);
                m_bm = Bitmap.createScaledBitmap(m_bm, m_size, m_size, false);
                m_frame = 5;
            }
        }
        else if (m_delay > 1.6f)
        {
            if (m_frame == 5)
            {
                m_bm = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.mastery6);
                m_bm = Bitmap.createScaledBitmap(m_bm, m_size, m_size, false);
                m_frame = 6;
            }
        }
        else if (m_delay > 1.5f)
        {
            if (m_frame == 6)
            {
                m_bm = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.mastery7);
                m_bm = Bitmap.createScaledBitmap(m_bm, m_size, m_size, false);
                m_frame = 7;
            }
        }
        else if (m_delay > 1.4f)
        {
            if (m_frame == 7)
            {
                m_bm = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.mastery8);
                m_bm = Bitmap.createScaledBitmap(m_bm, m_size, m_size, false);
                m_frame = 8;
            }
        }
        else
        {
            // At 1.4 or below the animation is over, whatever frame was reached.
            m_frame = -1;
        }

        // Stops the countdown at or just below zero.
        if (m_delay > 0f)
        {
            m_delay -= 1f / MainThread.get_fps();
        }
    }

    public final void draw(Canvas canvas)
    {
        // A null paint draws the bitmap as it is.
        if (m_frame != -1)
        {
            canvas.drawBitmap(m_bm, m_pos.x, m_pos.y, null);
        }
    }
}
