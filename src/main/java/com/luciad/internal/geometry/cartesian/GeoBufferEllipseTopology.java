/*
 * Decides relations between a geobuffer and an ellipse, and finds where the ellipse crosses the
 * buffer outline. Every check returns false when the bounds do not overlap. Containment cases test
 * the ellipse's center against the buffer and the buffer contour's vertices against the ellipse.
 * The exact crossing test in lineIntersectionSFCT recomputes the buffer contour and passes each of
 * its polygons to a PolygonEllipseTopology.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;

/**
 * Topology for a GeoBuffer relative to an ILcdEllipse (in cartesian coordinates)
 */
class GeoBufferEllipseTopology extends ALin2DBasicBinaryTopology {

  /**
   * Crossing test for one contour polygon against the ellipse.
   */
  private PolygonEllipseTopology ellipseIntersector = new PolygonEllipseTopology();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // First do a bounds test
    if (BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // Get the whole geobuffer contour and do necessary checks
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aS1;
      ILcdEllipse ellipse = (ILcdEllipse) aS2;
      switch (aRel) {
      case 33: {
        // Brute-force : check all vertices of the geobuffer contour
        boolean containby = true;
        int i = 0;
        ILcdComplexPolygon bufferContour = TLcdCartesian.computeBufferContour2D(buffer);
        for (; i < bufferContour.getPointCount() && containby; i++) {
          // The loop stops at the first vertex outside the ellipse; a contour without points
          // yields true.
          containby = ellipse.contains2D(bufferContour.getPoint(i));
        }
        return containby;
      }
      case 1: {
        // Contact holds when the buffer holds the ellipse center, when the outlines cross, or when
        // the ellipse encloses the buffer.
        return buffer.contains2D(ellipse.getCenter())
               || checkTopology(aS1, aS2, 65)
               || checkTopology(aS1, aS2, 33);
      }
      case 17: {
        // The center inside the buffer implies containment only if the outlines do not cross and
        // the ellipse does not enclose the buffer.
        return buffer.contains2D(ellipse.getCenter())
               && !checkTopology(aS1, aS2, 33)
               && !checkTopology(aS1, aS2, 65);
      }
      case 65:
        // No point list is passed because only the yes-or-no result is needed.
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
        boolean is = ellipseIntersector.lineIntersectionSFCT(contourPolygon, aS2, aPointListSFCT, aIntersectionTestOnly);
        // In test-only mode the first contour polygon that reports a hit ends the search.
        if (is && aIntersectionTestOnly) {
          return true;
        }
      }
      // Otherwise points from all contour polygons collect in one list, and any point in it,
      // including points held before the call, makes the result true; a null list gives false.
      return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
    }
    return false;
  }
}
