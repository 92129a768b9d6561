package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

/**
 * A class used for computing topological relations.  It can be used for topological computations regarding polypoint
 * and arc on an ellipsoid.
 */
class EllipsoidalPolypointArcTopology
    extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Default constructor with default topological error values.
   *
   * @param aEllipsoid an ellipsoid
   */
  public EllipsoidalPolypointArcTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Constructor with specified topological error values.
   *
   * @param aEllipsoid          an ellipsoid
   * @param aRelativeTolerance  a relative tolerance used for certain computations
   * @param aAbsoluteTolerance  an absolute tolerance used for certain computations
   */
  public EllipsoidalPolypointArcTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  /**
   * aS1 must be the polypoint and aS2 the arc; points cannot contain an arc, so case 17 is always
   * false.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    int i, npoints;
    boolean interact, contain;
    ILcdPolypoint polypoint = (ILcdPolypoint) aS1;
    ILcdArc arc = (ILcdArc) aS2;
    npoints = polypoint.getPointCount();
    switch (aRel) {
      // An empty polypoint gives true, since the loop never runs.
      case 33:
        //All the points of the polypoint are contained by the arc
        for (contain = true, i = 0; i < npoints && contain; i++) {
          contain = arc.contains2D(polypoint.getPoint(i));
        }
        return contain;

      case 17:
        return false;

      case 1:
        for (interact = false, i = 0; i < npoints && !interact; i++) {
          interact = arc.contains2D(polypoint.getPoint(i));
        }
        return interact;

      case 65:
        return lineIntersectionSFCT(aS1, aS2, null, true);

      default:
        return false;
    }
  }

  /**
   * An intersection here means a polypoint point lying on the arc; matching points are copied to
   * aPointListSFCT in polypoint order.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdPolypoint polypoint = (ILcdPolypoint) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    int point_count = polypoint.getPointCount();
    for (int i = 0; i < point_count; i++) {
      if (arc.contains2D(polypoint.getPoint(i))) {
        // A test-only call may pass a null list, so it returns before any point is added.
        if (aIntersectionTestOnly) {
          return true;
        }
        EllipsoidalShapeUtil.addPoint(polypoint.getPoint(i), aPointListSFCT);
      }
    }

    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }

}
