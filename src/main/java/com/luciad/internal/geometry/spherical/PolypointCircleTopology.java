/*
 * Relates a polypoint to a circle on a sphere of the held radius. Each point is tested with
 * TLcdSphereUtil.circleContains2D against the circle's center and radius. No bounds-overlap check
 * runs first, so every call tests points directly. Relation 33 needs all points inside, relation 1
 * any point, and other relations give false.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolypointCircleTopology extends ALin2DBasicBinaryTopology {

  /**
   * Sphere radius handed to circleContains2D; setRadius changes it for later calls.
   */
  private double radius = 1.0;

  PolypointCircleTopology(double aRadius) {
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
    ILcdPolypoint polypoint = (ILcdPolypoint) aS1;
    ILcdCircle circle = (ILcdCircle) aS2;

    int npoints = polypoint.getPointCount();

    int i;
    switch (aRel) {

    case 17:
      return false;

    case 33: // all points lie in the circle
      boolean containby = true;
      // Stops at the first point outside the circle; an empty polypoint yields true.
      for (i = 0; i < npoints && containby; i++) {
        // Two radii are passed: circle.getRadius() is the circle's own, getRadius() the sphere's.
        containby = TLcdSphereUtil.circleContains2D(circle.getCenter(), circle.getRadius(), getRadius(), polypoint.getPoint(i));
      }
      return containby;

    case 1: // any point lies in the circle
      boolean interact = false;
      // Stops at the first point inside the circle; an empty polypoint yields false.
      for (i = 0; i < npoints && !interact; i++) {
        interact = TLcdSphereUtil.circleContains2D(circle.getCenter(), circle.getRadius(), getRadius(), polypoint.getPoint(i));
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
