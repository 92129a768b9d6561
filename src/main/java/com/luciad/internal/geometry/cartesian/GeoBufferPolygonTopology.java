package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;

/**
 * Topology for a GeoBuffer relative to an ILcdPolygon (in cartesian coordinates)
 */
class GeoBufferPolygonTopology extends ALin2DBasicBinaryTopology {

  /**
   * Shared intersector instance; concurrent calls on one topology are not supported.
   */
  private PolygonPolygonTopology polygonIntersector = new PolygonPolygonTopology();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // First do a bounds test
    if (BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // Get the whole geobuffer contour and do necessary checks
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aS1;
      ILcdPolygon polygon = (ILcdPolygon) aS2;
      int npoints2 = polygon.getPointCount();
      switch (aRel) {
      case 33: {
        // Any crossing of the outlines rules out containment before the vertex test runs.
        boolean containby = !checkTopology(aS1, aS2, 65);
        // Check if the geobuffer contour vertices are inside the polygon
        int i = 0;
        ILcdComplexPolygon bufferContour = TLcdCartesian.computeBufferContour2D(buffer);
        for (; containby && i < bufferContour.getPointCount(); i++) {
          containby = aS2.contains2D(bufferContour.getPoint(i));
        }
        return containby;
      }
      case 1: {
        // A crossing alone proves overlap; the vertex loops only run while no overlap is found.
        boolean overlaps = checkTopology(aS1, aS2, 65);
        // Check if the geobuffer contour vertices are inside the polygon
        int i = 0;
        ILcdComplexPolygon bufferContour = TLcdCartesian.computeBufferContour2D(buffer);
        for (; !overlaps && i < bufferContour.getPointCount(); i++) {
          overlaps = aS2.contains2D(bufferContour.getPoint(i));
        }
        // Check if the polygon points are inside the geobuffer
        for (int j1 = 0; !overlaps && j1 < npoints2; j1++) {
          // This catches a polygon that lies wholly inside the buffer without touching its
          // outline.
          overlaps = aS1.contains2D(polygon.getPoint(j1));
        }
        return overlaps;
      }
      case 17: {
        // The polygon is inside the buffer when there is no crossing and all of its vertices are
        // in the buffer.
        boolean contain = !checkTopology(aS1, aS2, 65);
        // Check if the polygon points are inside the geobuffer
        for (int j1 = 0; contain && j1 < npoints2; j1++) {
          contain = aS1.contains2D(polygon.getPoint(j1));
        }
        return contain;
      }
      case 65:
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
        if (is && aIntersectionTestOnly) {
          return true;
        }
      }
      return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
    }
    return false;
  }
}
