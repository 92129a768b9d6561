/*
 * Evaluates relations between a polypoint and an ellipse by calling the ellipse's contains2D on
 * each vertex. The second shape is cast to ILcdEllipse, so any other shape type raises a
 * ClassCastException. Both methods give false when the bounds do not interact.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolypointEllipseTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Package-private constructor that sets only the ellipsoid.
   */
  PolypointEllipseTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolypointEllipseTopology(ILcdEllipsoid aEllipsoid,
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
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    int npoints = pp.getPointCount();

    int i;
    // Relation 1 stops at the first vertex inside the ellipse, and relation 33 at the first vertex
    // outside it. With no vertices they give false and true. Relations 17, 65 and others give
    // false.
    switch (aRel) {
      case 1:
      {
        boolean interact = false;
        for (i = 0; i < npoints && !interact; i++) {
          interact = ellipse.contains2D(pp.getPoint(i));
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
          containby = ellipse.contains2D(pp.getPoint(i));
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
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    int point_count = polypoint.getPointCount();

    for (int i = 0; i < point_count; i++) {
    }

    // True only when the caller's list is non-null and holds at least one point.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }

}
