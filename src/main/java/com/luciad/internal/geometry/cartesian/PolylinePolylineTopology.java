/*
 * Relates two polylines in 2D Cartesian space. Covered-by is computed as containment with the
 * arguments swapped. Containment needs each segment of the second polyline to lie within a single
 * segment of the first, or the lone point of a one-point second polyline to lie on a segment of
 * the first. Interaction equals the crossing test, which calls lineIntersectionSFCT to check every
 * segment pair with TLcdCartesian.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

class PolylinePolylineTopology
  extends ALin2DBasicBinaryTopology {

  @Override
  public boolean checkTopology(ILcdShape aShape1,
                               ILcdShape aShape2,
                               int aMethod) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    ILcdPolyline pl1 = (ILcdPolyline) aShape1;
    ILcdPolyline pl2 = (ILcdPolyline) aShape2;
    int npoints1 = pl1.getPointCount();
    int npoints2 = pl2.getPointCount();
    switch (aMethod) {
      case 33: // pl1 is covered by pl2 exactly when pl2 contains pl1
        // Swapping the arguments reuses the code-17 branch with the roles reversed, so the bounds
        // check simply runs again.
        return checkTopology(aShape2, aShape1, 17);
      case 17:
        // pl1 needs at least one segment and pl2 at least one point
        if (npoints1 <= 1 || npoints2 < 1) {
          // pl1 needs at least two points to form a segment, and pl2 needs at least one point.
          return false;
        }

        // if pl2 is a single point, then pl1 must contain that point in order for pl1 to contain pl2
        if (npoints2 == 1) {
          // Scans pl1's segments until one contains pl2's single point.
          boolean contain = false;
          for (int i = 1; !contain && i < npoints1; i++) {
            contain = TLcdCartesian.contains2D(pl1.getPoint(i - 1).getX(), pl1.getPoint(i - 1).getY(),
                                               pl1.getPoint(i).getX(), pl1.getPoint(i).getY(),
                                               pl2.getPoint(0).getX(), pl2.getPoint(0).getY());
          }
          return contain;
        }

        // for each segment of pl2 there is an enveloping segment of pl1
        for (int j = 1; j < npoints2; j++) {
          // Each pl2 segment must pass contains2DLS against one single pl1 segment; pl1 segments
          // are never combined. For example, pl2 from (2,0) to (8,0) fails against pl1
          // (0,0)-(5,0)-(10,0), because neither half alone spans it.
          boolean contains_segment = false;
          for (int i = 1; !contains_segment && i < npoints1; i++) {
            contains_segment = TLcdCartesian.contains2DLS(pl1.getPoint(i - 1).getX(), pl1.getPoint(i - 1).getY(),
                                                          pl1.getPoint(i).getX(), pl1.getPoint(i).getY(),
                                                          pl2.getPoint(j - 1).getX(), pl2.getPoint(j - 1).getY(),
                                                          pl2.getPoint(j).getX(), pl2.getPoint(j).getY());
          }
          if (!contains_segment) {
            // One unmatched pl2 segment is enough to return false.
            return false;
          }
        }
        return true;

      case 1:
        // Vertices are not tested separately. The polylines interact only when some pair of
        // segments intersects.
        return checkTopology(aShape1, aShape2, 65);

      case 65: // pl1's edge crosses pl2's edge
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
    ILcdPolyline pl1 = (ILcdPolyline) aShape1;
    ILcdPolyline pl2 = (ILcdPolyline) aShape2;
    int point_count_1 = pl1.getPointCount();
    int point_count_2 = pl2.getPointCount();
    // Every segment of pl1 is checked against every segment of pl2, which costs (n1 - 1) × (n2 -
    // 1) tests. Neither polyline wraps around.
    for (int i = 1; i < point_count_1; i++) {
      for (int j = 1; j < point_count_2; j++) {
        if (TLcdCartesian.intersects2DLS(pl1.getPoint(i - 1), pl1.getPoint(i),
                                         pl2.getPoint(j - 1), pl2.getPoint(j))) {
          if (aIntersectionTestOnly) {
            return true;
          } else {
            ArcShapeUtil.addSegmentIntersectionPoints(pl1.getPoint(i - 1), pl1.getPoint(i),
                                                      pl2.getPoint(j - 1), pl2.getPoint(j),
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
