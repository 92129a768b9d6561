/*
 * Decides relations between a geobuffer and a circle, and finds where the circle crosses the
 * buffer outline. Each check returns false when the bounds do not overlap. checkTopology combines
 * a single test of the circle's center against the buffer with vertex checks on the buffer
 * contour. It uses lineIntersectionSFCT for the exact crossing test, which passes each contour
 * polygon to a PolygonCircleTopology.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Topology for a GeoBuffer relative to a circle (in cartesian coordinates)
 */
class GeoBufferCircleTopology extends ALin2DBasicBinaryTopology {

  /**
   * Receives the circle center; overwritten by each call.
   */
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();

  private PolygonCircleTopology polygonIntersector = new PolygonCircleTopology();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // First do a bounds test
    if (BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // Get the whole geobuffer contour and do necessary checks
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aS1;
      ILcdShape circle = aS2;
      // Only the center is needed, so the returned radius is discarded.
      ArcShapeUtil.getCircleCenterAndRadius(circle, tempPoint);
      switch (aRel) {
      case 1: {
        // The circle's center inside the buffer, a boundary crossing, or the whole buffer inside
        // the circle each imply contact.
        return buffer.contains2D(tempPoint)
               || checkTopology(aS1, aS2, 65)
               || checkTopology(aS1, aS2, 33);
      }
      case 17: {
        // With the center inside and no crossing, the circle can still enclose the buffer, so
        // relation 33 is excluded too.
        return buffer.contains2D(tempPoint)
               && !checkTopology(aS1, aS2, 33)
               && !checkTopology(aS1, aS2, 65);
      }
      case 33: {
        // Every buffer contour vertex must lie in the circle; the loop stops at the first vertex
        // outside, and a contour with no points yields true.
        boolean containby = true;
        int i = 0;
        ILcdComplexPolygon bufferContour = TLcdCartesian.computeBufferContour2D(buffer);
        for (; i < bufferContour.getPointCount() && containby; i++) {
          containby = circle.contains2D(bufferContour.getPoint(i));
        }
        return containby;
      }
      case 65:
        // A crossing test only, so no point list is passed.
        return lineIntersectionSFCT(aS1, aS2, null, true);
      }
    }
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // First do a bounds test
    if (BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // Get the whole geobuffer contour and do necessary checks
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aS1;
      ILcdComplexPolygon contour = TLcdCartesian.computeBufferContour2D(buffer);
      for (int contourIndex = 0; contourIndex < contour.getPolygonCount(); ++contourIndex) {
        ILcdPolygon contourPolygon = contour.getPolygon(contourIndex);
        boolean is = polygonIntersector.lineIntersectionSFCT(contourPolygon, aS2, aPointListSFCT, aIntersectionTestOnly);
        // In test-only mode the first hit on any contour polygon ends the search.
        if (is && aIntersectionTestOnly) {
          return true;
        }
      }
      // Otherwise the result depends on the list holding any point, counting points that were
      // already there before the call; a null list gives false.
      return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
    }
    return false;
  }
}
