/*
 * Builds a geodetic arc on a default ellipsoid and checks that, walking clockwise from east to
 * north, it passes south.
 */
package com.luciad.format.s57;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import org.junit.jupiter.api.Test;

/**
 * Geodetic arcs are walked clockwise from start to end, like the cartesian ones.
 */
class ArcPointListBuilderTest {

  @Test
  void geodeticArcFromEastToNorthSweepsThroughTheSouth() {
    ILcd2DEditablePointList arc = ArcPointListBuilder.createArcPointList(0.01f, 0, 0, 0.01f, 0, 0, new TLcdEllipsoid());

    // Starting the minimum at 0 means only negative latitudes lower it.
    double minLatitude = 0;
    for (int i = 0; i < arc.getPointCount(); i++) {
      minLatitude = Math.min(minLatitude, arc.getY(i));
    }
    // -0.009 requires nearly the full southern reach, not just a slight dip below zero.
    assertTrue(minLatitude < -0.009, "southernmost latitude " + minLatitude);
  }
}
