package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;

/**
 * Topology tests between a polygon (first shape) and an ellipse (second shape); both casts below
 * fail with ClassCastException for any other pair.
 */
class PolygonEllipseTopology
  extends ALin2DBasicBinaryTopology {

  @Override
  public boolean checkTopology(ILcdShape aShape1,
                               ILcdShape aShape2,
                               int aMethod) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    ILcdPolygon polygon = (ILcdPolygon) aShape1;
    ILcdEllipse ellipse = (ILcdEllipse) aShape2;
    int npoints = polygon.getPointCount();
    switch (aMethod) {
      case 33: // polygon is covered by the ellipse
        boolean overlaps = true;
        // Stops at the first vertex outside the ellipse; an empty polygon stays true here.
        for (int i = 0; i < npoints & overlaps; i++) {
          overlaps = ellipse.contains2D(polygon.getPoint(i));
        }
        return overlaps;
      // Relies on 33 and 65 not recursing back into 17, so the three cases terminate.
      case 17: // polygon contains the ellipse
        // the ellipse center is inside the polygon, the ellipse does not envelop the polygon and no edge crosses it
        return polygon.contains2D(ellipse.getCenter()) &&
               !checkTopology(aShape1, aShape2, 33) &&
               !checkTopology(aShape1, aShape2, 65);

      case 1: // polygon and ellipse interact
        // Cheapest test first; the edge crossing and envelope tests only run when the center lies
        // outside.
        return polygon.contains2D(ellipse.getCenter()) ||
               // test if a polygon edge crosses the ellipse
               checkTopology(aShape1, aShape2, 65) ||
               // test if the ellipse envelops the polygon
               checkTopology(aShape1, aShape2, 33);
      case 65: // a polygon edge crosses the ellipse
        // A null list is allowed because test-only mode returns on the first hit and adds no
        // points.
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
    ILcdPolygon polygon = (ILcdPolygon) aShape1;
    ILcdEllipse ellipse = (ILcdEllipse) aShape2;
    int point_count = polygon.getPointCount();
    for (int i = 0; i < point_count; i++) {
      // For i == 0 the previous vertex is the last one, so the closing edge is tested too; with 4
      // vertices the edges are 3-0, 0-1, 1-2, 2-3.
      boolean is = LineEllipseIntersection.intersectEllipse(
          polygon.getPoint(i == 0 ? point_count - 1 : i - 1), polygon.getPoint(i),
          ellipse,
          aPointListSFCT, aIntersectionTestOnly);
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }
    // Reports whether any points were collected, which also counts points already in the list
    // before the call.
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
