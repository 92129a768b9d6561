/*
 * Evaluates relations between a polypoint and a second shape by testing the polypoint's vertices
 * with that shape's contains2D. The second shape is kept as a plain ILcdShape without a cast, so
 * only its contains2D matters here. When the bounds do not interact, both methods return false at
 * once.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * This is a class that is used by the ellipsoidal topology. This is an internal class.
 */
class PolypointCircleTopology extends ALin2DEllipsoidalBinaryTopology {

  private TLcdLonLatPoint scratchLonLatPoint = new TLcdLonLatPoint();

  /**
   * Sets only the ellipsoid; tolerances are not assigned by this package-private constructor.
   */
  PolypointCircleTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolypointCircleTopology(ILcdEllipsoid aEllipsoid,
                                 double aRelativeTolerance,
                                 double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolypoint pp = (ILcdPolypoint) aS1;
    ILcdShape circle = aS2;

    int npoints = pp.getPointCount();

    int i;
    // Relation 1 stops at the first contained vertex, and relation 33 stops at the first vertex
    // not contained. Zero vertices therefore give false and true respectively. Relations 17, 65
    // and unknown codes give false.
    switch (aRel) {
      case 1:
      {
        boolean interact = false;
        for (i = 0; i < npoints && !interact; i++) {
          interact = circle.contains2D(pp.getPoint(i));
        }
        return interact;
      }
      case 17:
      {
        // a pp shape does not contain area
        return false;
      }

      case 33:
      {
        boolean containby = true;
        for (i = 0; i < npoints && containby; i++) {
          containby = circle.contains2D(pp.getPoint(i));
        }
        return containby;
      }

      case 65:
      {
        return false;
      }

      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolypoint polypoint = (ILcdPolypoint) aS1;

    int point_count = polypoint.getPointCount();

    for (int i = 0; i < point_count; i++) {
    }

    // Reports true when the caller's list is non-null and holds at least one point.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }

}
