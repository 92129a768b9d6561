/*
 * Decides relations between a polypoint and any shape through
 * EllipsoidalShapeUtil.isPointInBuffer. That call receives each vertex, the shape, this topology's
 * ellipsoid, its relative and absolute tolerances, and a scratch point. The tolerances set by the
 * three-argument constructor therefore feed into relations 1 and 33. Both methods return false
 * when the bounds do not interact.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * This is a class that is used by the Ellipsoidal topology. This is an internal class.
 */
class PolypointShapeTopology extends ALin2DEllipsoidalBinaryTopology {

  PolypointShapeTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolypointShapeTopology(ILcdEllipsoid aEllipsoid,
                                double aRelativeTolerance,
                                double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  /**
   * Working point handed to every isPointInBuffer call, so each instance carries mutable state
   * that all its calls share.
   */
  TLcdLonLatPoint scratchLonLatPoint = new TLcdLonLatPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolypoint pp = (ILcdPolypoint) aS1;

    int npoints = pp.getPointCount();

    int i;
    // Relation 1 is true once a vertex lies in the buffer. Relation 33 requires all vertices, so
    // an empty polypoint gives true. Relations 17, 65 and others are false.
    switch (aRel) {
      case 1:
      {
        boolean interact = false;
        for (i = 0; i < npoints && !interact; i++) {
          interact = EllipsoidalShapeUtil.isPointInBuffer(pp.getPoint(i), aS2, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), scratchLonLatPoint);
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
          containby = EllipsoidalShapeUtil.isPointInBuffer(pp.getPoint(i), aS2, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), scratchLonLatPoint);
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

    // True only when the caller's list is non-null and holds at least one point.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }

}
