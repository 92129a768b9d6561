/*
 * Tests the spherical point-in-polygon check under the non-zero winding rule, using an L-shaped
 * polygon whose upper part straddles the prime meridian.
 */
package com.luciad.internal.geodesy;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.internal.shape.WindingRule;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import org.junit.jupiter.api.Test;

class TLinSphereUtilTest {

  @Test
  void aPointNorthOfAPolygonAcrossThePrimeMeridianIsOutsideForNonZeroWinding() {
    // the ray from the point runs south through the edge from 5 to -5 (westward, across the prime
    // meridian) and the edge from 0.5 to 5 (eastward); their crossings cancel
    TLcdLonLatPolygon polygon = new TLcdLonLatPolygon(new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
        new TLcdLonLatPoint(0.5, 10), new TLcdLonLatPoint(5, 10), new TLcdLonLatPoint(5, 20),
        new TLcdLonLatPoint(-5, 20), new TLcdLonLatPoint(-5, 15), new TLcdLonLatPoint(0.5, 15)
    }, false));
    // The point lies at longitude 1, latitude 30, ten degrees north of the polygon. Its two
    // crossings run in opposite directions and must sum to zero; if both counted the same way, the
    // sum would be two and the point would be taken as inside.
    assertFalse(TLinSphereUtil.polygonContains2D(polygon, 1, 30, WindingRule.WIND_NON_ZERO));
  }
}
