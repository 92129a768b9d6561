/*
 * Relates a polygon (first shape) to a polypoint (second shape) only by testing whether the
 * polypoint's points lie inside the polygon, after a bounds-overlap check. A polypoint has no
 * edges, so crossing tests and point collection always give false here.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolygonPolypointTopology
  extends ALin2DBasicBinaryTopology {

  @Override
  public boolean checkTopology(ILcdShape aShape1,
                               ILcdShape aShape2,
                               int aMethod) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    ILcdPolygon pg1 = (ILcdPolygon) aShape1;
    ILcdPolypoint pp2 = (ILcdPolypoint) aShape2;
    int npoints1 = pg1.getPointCount();
    int npoints2 = pp2.getPointCount();
    switch (aMethod) {
      case 17: {
        // all pp2's vertices are inside the pg1
        boolean contain = true;
        // The loop stops at the first point outside. A polypoint with no points leaves contain
        // true.
        for (int j = 0; contain && j < npoints2; j++) {
          contain = aShape1.contains2D(pp2.getPoint(j));
        }
        return contain;
      }
      case 33:
        // A polygon is never reported as covered by a polypoint.
        return false;
      case 1: {
        // some of pp2's vertices are contained by pg1
        boolean contain = false;
        // The loop stops at the first point found inside the polygon.
        for (int j = 0; !contain && j < npoints2; j++) {
          contain = aShape1.contains2D(pp2.getPoint(j));
        }
        return contain;
      }
      case 65: // a polypoint has no edges to cross
        return false;

      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aShape1,
                                      ILcdShape shape2,
                                      ILinPointList pointListSFCT,
                                      boolean intersectionTestOnly) {
    // Always false. The list is left untouched and no bounds check is made.
    return false;
  }
}
