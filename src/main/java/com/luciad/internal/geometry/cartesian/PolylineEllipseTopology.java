/*
 * Relates a polyline (first shape) to an ellipse (second shape). Interaction and covered-by test
 * the polyline's vertices with the ellipse's contains2D. The crossing test of code 65 calls
 * lineIntersectionSFCT, which hands each consecutive vertex pair to LineEllipseIntersection.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

class PolylineEllipseTopology
  extends ALin2DBasicBinaryTopology {

  @Override
  public boolean checkTopology(ILcdShape aShape1,
                               ILcdShape aShape2,
                               int aMethod) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    ILcdPolyline pg = (ILcdPolyline) aShape1;
    ILcdEllipse ellipse = (ILcdEllipse) aShape2;
    int npoints = pg.getPointCount();
    switch (aMethod) {
      case 1:
        boolean interact = false;
        for (int i = 0; !interact && i < npoints; i++) {
          interact = ellipse.contains2D(pg.getPoint(i));
        }
        // Segments are tested only when no vertex lies inside the ellipse, so a segment cutting
        // through the ellipse between two outside vertices still counts.
        return interact || checkTopology(aShape1, aShape2, 65);

      case 17:
        // no line can ever cover an ellipse
        return false;

      case 33:
        // Covered only when every vertex lies inside the ellipse; segment crossings are not
        // checked. An empty polyline gives true.
        boolean containby = true;
        for (int i = 0; i < npoints && containby; i++) {
          containby = ellipse.contains2D(pg.getPoint(i));
        }
        return containby;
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
    // No bounds check is made here, unlike checkTopology. Segments do not wrap, so n points give n
    // - 1 segments.
    ILcdPolyline polyline = (ILcdPolyline) aShape1;
    ILcdEllipse ellipse = (ILcdEllipse) aShape2;
    int point_count = polyline.getPointCount();
    for (int i = 1; i < point_count; i++) {
      boolean is = LineEllipseIntersection.intersectEllipse(
          polyline.getPoint(i - 1), polyline.getPoint(i),
          ellipse,
          aPointListSFCT, aIntersectionTestOnly);
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
