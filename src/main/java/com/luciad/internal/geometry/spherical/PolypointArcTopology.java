/*
 * Relates a polypoint to an arc on a sphere whose radius this topology holds. After a
 * bounds-overlap check, each point is tested with TLcdSphereUtil.arcContains2D using that radius.
 * Relation 33 needs every point on the arc and relation 1 any point; all others give false.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolypointArcTopology extends ALin2DBasicBinaryTopology {

  /**
   * Sphere radius passed to arcContains2D on every call; setRadius changes it for later calls.
   */
  private double radius = 1.0;

  PolypointArcTopology(double aRadius) {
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
    ILcdArc arc = (ILcdArc) aS2;

    int npoints = polypoint.getPointCount();

    int i;
    switch (aRel) {
    case 17:
      return false;

    case 33: // all points lie on the arc
      boolean containby = true;
      // The first point off the arc ends the loop; an empty polypoint leaves the result true.
      for (i = 0; i < npoints && containby; i++) {
        containby = TLcdSphereUtil.arcContains2D(arc, getRadius(), polypoint.getPoint(i));
      }
      return containby;

    case 1: // any point lies on the arc
      boolean interact = false;
      // The first point on the arc ends the loop; an empty polypoint gives false.
      for (i = 0; i < npoints && !interact; i++) {
        interact = TLcdSphereUtil.arcContains2D(arc, getRadius(), polypoint.getPoint(i));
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
