package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * Topology tests between two polygons; aShape1 and aShape2 must both be ILcdPolygon.
 */
class PolygonPolygonTopology
  extends ALin2DBasicBinaryTopology {
  private TLcdXYPoint scratchPoint = new TLcdXYPoint();

  @Override
  public boolean checkTopology(ILcdShape aShape1,
                               ILcdShape aShape2,
                               int aMethod) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    ILcdPolygon pg1 = (ILcdPolygon) aShape1;
    ILcdPolygon pg2 = (ILcdPolygon) aShape2;
    int npoints1 = pg1.getPointCount();
    int npoints2 = pg2.getPointCount();
    switch (aMethod) {
      // Any edge crossing rules out coverage even when every vertex of pg1 lies inside pg2.
      case 33: // pg1 is covered by pg2
      {
        // pg1's edge does not cross pg2's edge and all vertices of pg1 are contained by pg2
        boolean contain = !checkTopology(aShape1, aShape2,
                                         65);
        for (int i = 0; i < npoints1 && contain; i++) {
          contain = aShape2.contains2D(pg1.getPoint(i));
        }
        return contain;
      }

      // Mirror of case 33 with the roles swapped: vertices of pg2 are tested against pg1.
      case 17: // pg1 contains pg2
      {
        // pg1's edge does not cross pg2's edge and all vertices of pg2 are contained by pg1
        boolean contain = !checkTopology(aShape1, aShape2,
                                         65);
        for (int i = 0; i < npoints2 && contain; i++) {
          contain = aShape1.contains2D(pg2.getPoint(i));
        }
        return contain;
      }

      // An edge crossing is tested first; each vertex loop only runs while no interaction has been
      // found.
      case 1: { // pg1's vertex is inside pg2, or pg2's vertex is inside pg1 or pg1 touches pg2
        // some vertex of pg1 is contained by pg2
        boolean overlaps = checkTopology(aShape1, aShape2,
                                         65);
        for (int i = 0; i < npoints1 && !overlaps; i++) {
          overlaps = aShape2.contains2D(pg1.getPoint(i));
        }
        // some vertex of pg2 is contained by pg1
        for (int i = 0; i < npoints2 && !overlaps; i++) {
          overlaps = aShape1.contains2D(pg2.getPoint(i));
        }
        return overlaps;
      }

      case 65: // pg1's edge crosses pg2's edge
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
    ILcdPolygon pl2 = (ILcdPolygon) aShape2;
    int point_count_1 = pl1.getPointCount();
    int point_count_2 = pl2.getPointCount();
    // Every edge pair is tested, so the cost is point_count_1 * point_count_2 segment tests.
    for (int i = 0; i < point_count_1; i++) {
      for (int j = 0; j < point_count_2; j++) {
        // k and l wrap to the last vertex so that both closing edges are included.
        int k = (i == 0 ? point_count_1 - 1 : i - 1);
        int l = (j == 0 ? point_count_2 - 1 : j - 1);
        if (TLcdCartesian.intersects2DLS(pl1.getPoint(k), pl1.getPoint(i),
                                         pl2.getPoint(l), pl2.getPoint(j))) {
          if (aIntersectionTestOnly) {
            return true;
          } else {
            // In collecting mode all crossing pairs are added rather than stopping at the first.
            ArcShapeUtil.addSegmentIntersectionPoints(pl1.getPoint(k), pl1.getPoint(i), pl2.getPoint(l), pl2.getPoint(j),
                                                      aPointListSFCT);
          }
        }
      }
    }
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
