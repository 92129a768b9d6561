/*
 * Checks two ray cases: a ray starting inside a sphere, where only one intersection lies ahead,
 * and a box lying wholly behind the ray's start.
 */
package com.luciad.internal.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.junit.jupiter.api.Test;

/**
 * Intersections of rays with spheres and boxes.
 */
class TLinIntersectionUtilTest {

  @Test
  void rayFromInsideSphereGivesExitAsFirstIntersection() {
    TLcdXYZPoint first = new TLcdXYZPoint();
    TLcdXYZPoint second = new TLcdXYZPoint();

    // From the centre of a sphere of radius 2 along +z, only the exit at z = 2 lies ahead.
    int count = TLinIntersectionUtil.raySphereIntersections(0, 0, 0, 0, 0, 1, 2, first, second);

    // The entry at z = -2 lies behind the start, so only the exit at z = 2 is counted and it fills
    // the first point.
    assertEquals(1, count);
    assertEquals(2, first.getZ(), 1e-9);
  }

  @Test
  void boxBehindRayIsNotIntersected() {
    // The box spans x -3 to -2, the ray starts at the origin and points along +x.
    boolean hit = TLinIntersectionUtil.rayBoundsIntersection(new TLcdXYZPoint(0, 0, 0), new TLcdXYZPoint(1, 0, 0),
                                                             new TLcdXYZBounds(-3, -1, -1, 1, 2, 2), new double[1]);

    // The line through the ray does cross the box at negative x, so false shows that hits behind
    // the start point are not reported.
    assertFalse(hit);
  }
}
