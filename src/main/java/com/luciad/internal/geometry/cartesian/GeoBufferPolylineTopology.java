package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

/**
 * Topology for a GeoBuffer relative to an ILcdPolyline (in cartesian coordinates)
 */
class GeoBufferPolylineTopology extends ALin2DBasicBinaryTopology {

  /**
   * Shared intersector instance; calls on one topology must not overlap.
   */
  private PolygonPolylineTopology polylineIntersector = new PolygonPolylineTopology();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // First do a bounds test
    if (BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // Get the whole geobuffer contour and do necessary checks
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aS1;
      ILcdPolyline polyline = (ILcdPolyline) aS2;
      int polylinePointCount = polyline.getPointCount();
      switch (aRel) {
      case 33:
        // A polyline has no area, so it never contains the buffer.
        return false;
      case 1: {
        boolean overlaps = false;
        //Check if the polyline points are inside the buffer.
        for (int j1 = 0; !overlaps && j1 < polylinePointCount; j1++) {
          // Vertex containment is tested first because it is cheaper than intersecting the
          // contour.
          overlaps = aS1.contains2D(polyline.getPoint(j1));
        }
        return overlaps || checkTopology(aS1, aS2, 65);
      }
      case 17: {
        // No crossing plus every vertex inside means the whole polyline is in the buffer; an empty
        // polyline passes.
        boolean contain = !checkTopology(aS1, aS2, 65);
        //Check if the polyline points are inside the buffer.
        for (int j1 = 0; contain && j1 < polylinePointCount; j1++) {
          contain = aS1.contains2D(polyline.getPoint(j1));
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
        boolean is = polylineIntersector.lineIntersectionSFCT(contourPolygon, aS2, aPointListSFCT, aIntersectionTestOnly);
        if (is && aIntersectionTestOnly) {
          return true;
        }
      }
      return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
    }
    return false;
  }
}
