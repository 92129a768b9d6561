/*
 * Checks that a flat polygon whose three x, y, z points all lie on the x axis does not contain the
 * point (1, 0) on that line.
 */
package com.luciad.shape.shape3D;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class TLcdXYZFloatPolygonTest {

  @Test
  void flatPolygonDoesNotContainAPointOnItsLine() {
    TLcdXYZFloatPolygon polygon = new TLcdXYZFloatPolygon( new float[]{0, 0, 0, 10, 0, 0, 5, 0, 0}, false, false, false );
    assertFalse( polygon.contains2D( 1, 0 ) );
  }
}
