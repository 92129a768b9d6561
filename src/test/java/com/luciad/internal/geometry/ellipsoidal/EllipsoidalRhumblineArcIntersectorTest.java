/*
 * Checks that the ellipsoidal rhumb-line intersector honours a negative longitude extent: the
 * westward arc must still be found to cross the circle centred between its end points.
 */
package com.luciad.internal.geometry.ellipsoidal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import org.junit.jupiter.api.Test;

class EllipsoidalRhumblineArcIntersectorTest {

  @Test
  void westwardParallelCrossesCircleOnItsWay() {
    // From 2E along the equator 4 degrees west to 2W, through a 100 km circle around (0, 0).
    assertTrue(new EllipsoidalRhumblineArcIntersector().intersectsWrappedArc(
        new TLcdLonLatPoint(2, 0), -4, new TLcdLonLatPoint(0, 0), 100000, 100000, 0, 0, 360,
        TLcdEllipsoid.DEFAULT, 0.001, 1e-9, null, true));
  }
}
