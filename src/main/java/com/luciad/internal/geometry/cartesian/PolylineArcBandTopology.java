/*
 * Relates a polyline (first shape) to an arc band (second shape) and collects the points that
 * LineArcBandIntersection reports for each polyline segment. checkTopology combines vertex
 * containment in the band with the segment test of code 65. That test calls lineIntersectionSFCT
 * in test-only mode, which walks consecutive vertex pairs and stops at the first hit.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPoint;

class PolylineArcBandTopology
  extends ALin2DBasicBinaryTopology {
  /**
   * Handed to LineArcBandIntersection for every segment. The same object is reused by every call
   * on this instance.
   */
  private TLcdXYPoint scratchPoint = new TLcdXYPoint();

  @Override
  public boolean checkTopology(ILcdShape aShape1, ILcdShape aShape2, int aMethod) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    ILcdPolyline polyline = (ILcdPolyline) aShape1;
    ILcdArcBand arcband = (ILcdArcBand) aShape2;
    int npoints = polyline.getPointCount();
    switch (aMethod) {
      case 1:
        boolean interact = false;
        for (int i = 0; !interact && i < npoints; i++) {
          interact = arcband.contains2D(polyline.getPoint(i));
        }
        // The segment test runs only when no vertex lies inside the band. A polyline that passes
        // through the band with no vertex inside it is still found this way.
        return interact || checkTopology(aShape1, aShape2, 65);
      case 17:
        // no line can ever cover an arc band
        return false;
      case 33:
        // Every vertex must lie inside the band and no segment may report an intersection. An
        // empty polyline leaves containby true, so the segment test alone decides.
        boolean containby = true;
        for (int i = 0; i < npoints && containby; i++) {
          containby = arcband.contains2D(polyline.getPoint(i));
        }
        return containby && !checkTopology(aShape1, aShape2, 65);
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
    ILcdArcBand arc = (ILcdArcBand) aShape2;
    int point_count = polyline.getPointCount();
    // Segments run from i - 1 to i and do not wrap. A polyline with fewer than two points has no
    // segments, so test-only calls return false.
    for (int i = 1; i < point_count; i++) {
      boolean is = LineArcBandIntersection.segmentIntersectsArcBand(polyline.getPoint(i - 1), polyline.getPoint(i),
                                                            arc, scratchPoint, aPointListSFCT, aIntersectionTestOnly);
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
