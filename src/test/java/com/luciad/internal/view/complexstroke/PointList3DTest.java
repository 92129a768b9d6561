/*
 * Fills a list with three points of three coordinates each and removes the middle point. The third
 * point must then sit at index 1 with all of 7, 8 and 9 intact.
 */
package com.luciad.internal.view.complexstroke;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PointList3DTest {

  @Test
  void removeAtRemovesWholePoint() {
    PointList3D points = new PointList3D(3);
    points.add(1, 2, 3);
    points.add(4, 5, 6);
    points.add(7, 8, 9);
    points.removeAt(1);
    assertEquals(2, points.size());
    assertEquals(7, points.getX(1));
    assertEquals(8, points.getY(1));
    assertEquals(9, points.getZ(1));
  }
}
