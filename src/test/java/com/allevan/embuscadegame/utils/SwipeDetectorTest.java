/*
 * Feeds a SwipeDetector a series of touches, releases it and reads the direction. The direction is
 * null before the release and after one read. A cancel after the release also leaves null.
 */
package com.allevan.embuscadegame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allevan.embuscadegame.utils.SwipeDetector.DirectionEnum;

import org.junit.Test;

/** A swipe's direction from its first and last touch, once released. */
public class SwipeDetectorTest
{
    private static DirectionEnum swipe(int dx, int dy)
    {
        // The static ratio is shared state, set before each detector is built.
        GlobalValues.ratio = 7.2f;
        SwipeDetector s = new SwipeDetector();
        s.touch(new Coord(300, 600));
        // This middle touch does not change the result: only the first and last points count.
        s.touch(new Coord(310, 605));
        s.touch(new Coord(300 + dx, 600 + dy));
        assertNull("nothing before the release", s.get_direction());
        s.release();
        DirectionEnum d = s.get_direction();
        assertNull("read once", s.get_direction());
        return d;
    }

    @Test
    public void longSwipesGiveTheirDirectionShortOrDiagonalOnesZero()
    {
        assertEquals(DirectionEnum.LEFT, swipe(-180, 20));
        assertEquals(DirectionEnum.RIGHT, swipe(180, -20));
        assertEquals(DirectionEnum.TOP, swipe(20, -180));
        assertEquals(DirectionEnum.BOT, swipe(-20, 180));
        // A move of 60 pixels falls short where 180 clears the threshold, whatever the cross
        // movement of 20.
        assertEquals("shorter than a tenth of the width", DirectionEnum.ZERO, swipe(60, 0));
        assertEquals(DirectionEnum.ZERO, swipe(150, 150));
        assertEquals("a tap", DirectionEnum.ZERO, swipe(0, 0));
    }

    @Test
    public void aCancelledSwipeGivesNothing()
    {
        SwipeDetector s = new SwipeDetector();
        s.touch(new Coord(0, 0));
        s.touch(new Coord(500, 0));
        s.release();
        s.cancel();
        assertNull(s.get_direction());
    }
}
