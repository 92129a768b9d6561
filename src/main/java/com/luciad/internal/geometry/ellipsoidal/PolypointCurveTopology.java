/*
 * Relates a polypoint to a curve by checking which of its vertices the curve's contains2D accepts.
 * checkTopology handles relations 1 and 33 with its own vertex loops and sends relation 65 to
 * lineIntersectionSFCT in test-only mode. lineIntersectionSFCT copies each accepted vertex into
 * the caller's list. Both methods return false early when the bounds do not interact, and they
 * expect the polypoint as the first shape.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolypointCurveTopology extends ALin2DEllipsoidalBinaryTopology {

  public PolypointCurveTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolypointCurveTopology(ILcdEllipsoid aEllipsoid,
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

    ILcdPolypoint polypoint = (ILcdPolypoint) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;

    int npoints = polypoint.getPointCount();

    int i;
    // With zero vertices relation 1 is false and relation 33 is true. Relation 17 and unknown
    // codes are false.
    switch (aRel) {
      case 1:
      {
        boolean interact = false;
        for (i = 0; i < npoints && !interact; i++) {
          interact = circularArc.contains2D(polypoint.getPoint(i));
        }
        return interact;
      }
      case 17:
      {
        // the PolypointShape does not contain area
        return false;
      }
      case 33:
      {
        boolean containby = true;
        for (i = 0; i < npoints && containby; i++) {
          containby = circularArc.contains2D(polypoint.getPoint(i));
        }
        return containby;
      }
      case 65:
      {
        // The null list is not used: in test-only mode the scan either returns true at the first
        // vertex on the curve or ends at the final null check, which gives false.
        return lineIntersectionSFCT(aS1, aS2, null, true);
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
    ILcdCurve circularArc = (ILcdCurve) aS2;

    int point_count = polypoint.getPointCount();

    // Vertices are checked and appended in polypoint order.
    for (int i = 0; i < point_count; i++) {
      if (circularArc.contains2D(polypoint.getPoint(i))) {
        if (aIntersectionTestOnly) {
          return true;
        }
        EllipsoidalShapeUtil.addPoint(polypoint.getPoint(i), aPointListSFCT);
      }
    }

    // The count includes any points the caller put in the list beforehand.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }

}
