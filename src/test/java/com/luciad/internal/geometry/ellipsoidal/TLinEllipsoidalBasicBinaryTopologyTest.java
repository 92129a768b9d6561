/*
 * Checks the ellipsoidal INTERACT test between a complex polygon holding one lon/lat square and
 * polypoints, which interact as soon as a single point falls inside the square.
 */
package com.luciad.internal.geometry.ellipsoidal;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolypoint;
import org.junit.jupiter.api.Test;

class TLinEllipsoidalBasicBinaryTopologyTest {

  /**
   * Turns a flat list of lon, lat pairs into a point list; integer division drops a trailing odd
   * value.
   */
  private static TLcd2DEditablePointList points(double... aLonLats) {
    TLcdLonLatPoint[] points = new TLcdLonLatPoint[aLonLats.length / 2];
    for (int i = 0; i < points.length; i++) {
      points[i] = new TLcdLonLatPoint(aLonLats[2 * i], aLonLats[2 * i + 1]);
    }
    return new TLcd2DEditablePointList(points, false);
  }

  @Test
  void complexPolygonInteractsWithPolypointWhenOnePointIsInside() {
    TLinEllipsoidalBasicBinaryTopology topology = new TLinEllipsoidalBasicBinaryTopology();
    TLcdComplexPolygon square = new TLcdComplexPolygon(new ILcdPolygon[]{new TLcdLonLatPolygon(points(0, 0, 10, 0, 10, 10, 0, 10))});
    // (5, 5) lies inside the 0 to 10 square and (15, 5) lies east of it; the one inside point is
    // enough for interaction.
    assertTrue(topology.checkTopology(square, new TLcdLonLatPolypoint(points(5, 5, 15, 5)), ALin2DBasicBinaryTopology.INTERACT));
    // Both points lie east of longitude 10, so neither is inside and the shapes do not interact.
    assertFalse(topology.checkTopology(square, new TLcdLonLatPolypoint(points(12, 5, 15, 5)), ALin2DBasicBinaryTopology.INTERACT));
  }
}
