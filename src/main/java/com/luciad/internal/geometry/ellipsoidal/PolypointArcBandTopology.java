/*
 * Answers point-set relations between a polypoint (first shape) and an arc band (second shape) by
 * testing the polypoint's vertices one at a time with the arc band's contains2D. Both public
 * methods first return false when the shapes' bounds do not interact, then cast the first shape to
 * ILcdPolypoint and the second to ILcdArcBand, so callers must pass them in that order. The
 * constructors store the ellipsoid and optional tolerances through the superclass setters.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;

class PolypointArcBandTopology extends ALin2DEllipsoidalBinaryTopology {

  public PolypointArcBandTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolypointArcBandTopology(ILcdEllipsoid aEllipsoid,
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
    ILcdArcBand arcband = (ILcdArcBand) aS2;

    int npoints = polypoint.getPointCount();
    int i;

    // Relation 1 is true as soon as one vertex lies in the arc band, and relation 33 needs every
    // vertex inside. With zero vertices, relation 1 gives false and relation 33 a vacuous true.
    // Relations 17 and 65 and any other code give false.
    switch (aRel) {
      case 1:
      {
        boolean interact = false;
        for (i = 0; i < npoints && !interact; i++) {
          interact = arcband.contains2D(polypoint.getPoint(i));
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
          containby = arcband.contains2D(polypoint.getPoint(i));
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
    ILcdArcBand arc_band = (ILcdArcBand) aS2;

    int point_count = polypoint.getPointCount();

    for (int i = 0; i < point_count; i++) {
      // TODO: find the intersection points
    }

    // Reports true when the caller's list is non-null and holds at least one point.
    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }

}
