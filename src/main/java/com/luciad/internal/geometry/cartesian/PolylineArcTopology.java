/*
 * Relates a polyline (first shape) to an arc (second shape) through segment intersection alone.
 * Interaction is the same as the crossing test, and containment in either direction is never
 * reported. lineIntersectionSFCT passes each consecutive vertex pair to
 * TLinXYBTLineSegmentWithArc, which either stops the loop at the first hit or adds points to the
 * list.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

class PolylineArcTopology
  extends ALin2DBasicBinaryTopology {

  @Override
  public boolean checkTopology(ILcdShape aShape1,
                               ILcdShape aShape2,
                               int aMethod) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    switch (aMethod) {
      case 1:
        // Vertices are not tested for containment. The pair interacts only when some segment
        // intersects the arc.
        return checkTopology(aShape1, aShape2, 65);
      case 17:
        // no line can ever cover an Arc
        return false;
      case 33:
        // a line is never considered covered by an arc
        return false;
      case 65:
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
    ILcdPolyline polyline = (ILcdPolyline) aShape1;
    ILcdArc arc = (ILcdArc) aShape2;
    int point_count = polyline.getPointCount();
    // n points give n - 1 segments. In test-only mode the first hit ends the loop. Otherwise every
    // segment is processed, so all of its points reach the list.
    for (int i = 1; i < point_count; i++) {
      boolean is = TLinXYBTLineSegmentWithArc.lineIntersectionSFCT(polyline.getPoint(i - 1), polyline.getPoint(i),
                                                                   arc,
                                                                   aPointListSFCT, aIntersectionTestOnly);
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
