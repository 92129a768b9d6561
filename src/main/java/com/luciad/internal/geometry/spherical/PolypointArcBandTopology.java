/*
 * Relates a polypoint to an arc band after a bounds-overlap check, testing each point with the arc
 * band's own contains2D. Relation 33 needs every point inside and relation 1 any point. Relation
 * 17 and all unlisted relations give false.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolypointArcBandTopology extends ALin2DBasicBinaryTopology {

  private double radius = 1.0;

  PolypointArcBandTopology(double aRadius) {
    radius = aRadius;
  }

  public void setRadius(double aRadius) {
    radius = aRadius;
  }

  public double getRadius() {
    return radius;
  }

  // Overrides ALin2DBasicBinaryTopology
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolypoint polypoint = (ILcdPolypoint) aS1;
    ILcdArcBand arcband = (ILcdArcBand) aS2;

    int npoints = polypoint.getPointCount();

    int i;
    switch (aRel) {
    case 17:
      return false;

    case 33: // all points lie in the arc band
      boolean containby = true;
      // Stops at the first point outside the band; a polypoint with no points yields true.
      for (i = 0; i < npoints && containby; i++) {
        containby = arcband.contains2D(polypoint.getPoint(i));
      }
      return containby;

    case 1: // any point lies in the arc band
      boolean interact = false;
      // Stops at the first point inside the band; a polypoint with no points yields false.
      for (i = 0; i < npoints && !interact; i++) {
        interact = arcband.contains2D(polypoint.getPoint(i));
      }
      return interact;
    }
    return false;
  }

  // Overrides ALin2DBasicBinaryTopology
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    //notimplemented
    return false;
  }
}
