/*
 * Intersects the great circle through two points on the zero meridian with a circle of radius 5
 * centred at the origin. The crossing points are written into the caller's point objects, and the
 * count is returned.
 */
package com.luciad.internal.geometry.spherical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdLonLatPoint;
import org.junit.jupiter.api.Test;

/**
 * A segment along the meridian through a circle's centre crosses the circle twice.
 */
class CircleSegmentIntersectorTest {

  @Test
  void meridianThroughCentreOnEquatorCrossesTwice() {
    TLcdLonLatPoint first = new TLcdLonLatPoint();
    TLcdLonLatPoint second = new TLcdLonLatPoint();
    int count = CircleSegmentIntersector.intersectCircleWithGreatCircle(new TLcdLonLatPoint(0, 0), 5,
                                                                        new TLcdLonLatPoint(0, -10), new TLcdLonLatPoint(0, 10),
                                                                        first, second);
    assertEquals(2, count);
    // Along a meridian through the centre, the crossings lie exactly one radius north and south,
    // at latitudes 5 and -5.
    assertEquals(5, Math.abs(first.getY()), 1e-9);
    // The second crossing mirrors the first, whichever of the two is reported first.
    assertEquals(-first.getY(), second.getY(), 1e-9);
  }
}
