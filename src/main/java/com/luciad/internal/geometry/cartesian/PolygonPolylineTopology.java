/*
 * Answers topology questions between a polygon (first shape) and a polyline (second shape) in 2D
 * Cartesian space, and collects the points where their edges cross. checkTopology picks a test
 * from the integer method code. Codes 1 and 17 combine vertex containment with the edge-crossing
 * test of code 65, and code 65 calls lineIntersectionSFCT in test-only mode with a null list. Both
 * methods first return false when the bounds of the two shapes do not overlap.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

class PolygonPolylineTopology
  extends ALin2DBasicBinaryTopology {

  @Override
  public boolean checkTopology(ILcdShape aShape1,
                               ILcdShape aShape2,
                               int aMethod) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    ILcdPolygon pg1 = (ILcdPolygon) aShape1;
    ILcdPolyline pl2 = (ILcdPolyline) aShape2;
    int npoints1 = pg1.getPointCount();
    int npoints2 = pl2.getPointCount();
    switch (aMethod) {
      case 1: {
        // some vertex of pl2 is inside pg1, or pg1's edge crosses pl2's edge
        boolean contain = false;
        // Vertex containment is tried first. The crossing test after the loop runs only when no
        // polyline vertex lies inside, so a polyline lying wholly inside is found without testing
        // any edges.
        for (int j = 0; !contain && j < npoints2; j++) {
          contain = aShape1.contains2D(pl2.getPoint(j));
        }
        contain = contain || checkTopology(aShape1, aShape2,
                                           65);
        return contain;
      }

      case 17: { // pg1 must not touch but cover. pl2 does not touch the pg1
        // pg1's edge does not cross pl2's edges, all pl2's vertices are inside the pg1
        boolean contain = !checkTopology(aShape1, aShape2,
                                         65);
        // The loop starts only if no edges cross and stops at the first vertex outside. With a
        // one-point polyline there are no segments, so the result is just whether that point lies
        // inside.
        for (int j = 0; contain && j < npoints2; j++) {
          contain = aShape1.contains2D(pl2.getPoint(j));
        }
        return contain;
      }
      // A polygon is never reported as covered by a polyline.
      case 33:
        return false;

      case 65: // pg1's edge crosses pl2's edge
        return lineIntersectionSFCT(aShape1, aShape2, null, true);

      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aShape1,
                                      ILcdShape aShape2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    ILcdPolygon pl1 = (ILcdPolygon) aShape1;
    ILcdPolyline pl2 = (ILcdPolyline) aShape2;
    int point_count_1 = pl1.getPointCount();
    int point_count_2 = pl2.getPointCount();
    // Polygon edges wrap around: for i = 0, k is the last index, so with 4 vertices the edges are
    // (3,0), (0,1), (1,2) and (2,3). Polyline segments start at j = 1 and do not wrap, so n points
    // give n - 1 segments.
    for (int i = 0; i < point_count_1; i++) {
      for (int j = 1; j < point_count_2; j++) {
        int k = (i == 0 ? point_count_1 - 1 : i - 1);
        if (TLcdCartesian.intersects2DLS(pl1.getPoint(k), pl1.getPoint(i),
                                         pl2.getPoint(j - 1), pl2.getPoint(j))) {
          if (aIntersectionTestOnly) {
            return true;
          } else {
            ArcShapeUtil.addSegmentIntersectionPoints(pl1.getPoint(k), pl1.getPoint(i), pl2.getPoint(j - 1), pl2.getPoint(j),
                                                      aPointListSFCT);
          }
        }
      }
    }
    // Outside test-only mode the answer comes from the list. It is false for a null list, and it
    // also counts any points the list held before the call.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
