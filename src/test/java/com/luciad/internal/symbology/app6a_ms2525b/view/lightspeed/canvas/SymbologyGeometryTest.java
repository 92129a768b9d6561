/*
 * In a cartesian reference, takes the azimuth from the origin toward (5, 0) and goes 10 units
 * along it, expecting (10, 0) within 1e-9.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.reference.TLcdCartesianReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import org.junit.jupiter.api.Test;

/**
 * In a cartesian reference, pointAt goes in the direction of the azimuth it is given.
 */
class SymbologyGeometryTest {

  @Test
  void cartesianPointAtFollowsAzimuth() {
    SymbologyGeometry geometry = new SymbologyGeometry(new TLcdCartesianReference());
    TLcdXYPoint origin = new TLcdXYPoint(0, 0);
    // The distance of 10 differs from the 5 to the target, so the result also shows that the
    // distance comes from the argument.
    ILcdPoint point = geometry.pointAt(origin, 10, geometry.azimuth(origin, new TLcdXYPoint(5, 0)));
    assertEquals(10, point.getX(), 1e-9);
    assertEquals(0, point.getY(), 1e-9);
  }
}
