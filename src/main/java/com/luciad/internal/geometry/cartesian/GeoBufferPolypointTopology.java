package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

/**
 * Topology for a GeoBuffer relative to an ILcdPolypoint (in cartesian coordinates)
 */
class GeoBufferPolypointTopology extends ALin2DBasicBinaryTopology {

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // First do a bounds test
    if (BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // Get the whole geobuffer contour and do necessary checks
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aS1;
      ILcdPolypoint polypoint = (ILcdPolypoint) aS2;
      int npoints2 = polypoint.getPointCount();
      switch (aRel) {
      case 17: {
        // An empty polypoint counts as contained, because the loop never runs.
        boolean contain = true;
        //Check if the polypoints are inside the buffer.
        for (int j1 = 0; contain && j1 < npoints2; j1++) {
          contain = aS1.contains2D(polypoint.getPoint(j1));
        }
        return contain;
      }
      case 1: {
        boolean overlaps = false;
        //Check if the polypoints are inside the buffer.
        for (int j1 = 0; !overlaps && j1 < npoints2; j1++) {
          overlaps = aS1.contains2D(polypoint.getPoint(j1));
        }
        return overlaps;
      }
      case 33:
        // Points have no area or outline, so containment of the buffer and crossing are always
        // false.
        return false;
      case 65:
        return false;
      }
    }
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // Isolated points have no outline to intersect, so no points are ever added.
    return false;
  }
}
