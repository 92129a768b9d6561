package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Provides topological information between a polyline and a curve on an ellipsoid.
 */
class PolylineCurveTopology extends ALin2DEllipsoidalBinaryTopology {

  private TLcdLonLatPoint tmpPointA = new TLcdLonLatPoint();
  private TLcdLonLatPoint tmpPointB = new TLcdLonLatPoint();

  /**
   * Initializes this topology algorithm.
   *
   * @param aEllipsoid the ellipsoid model
   */
  public PolylineCurveTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Initializes this topology algorithm.
   *
   * @param aEllipsoid         the ellipsoid model
   * @param aRelativeTolerance the default relative tolerance
   * @param aAbsoluteTolerance the default absolute tolerance
   */
  public PolylineCurveTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    switch (aRel) {
    case 1:
      // A curve has no interior, so interaction is the same as intersection.
      return checkTopology(aS1, aS2, 65);
    case 65:
      return lineIntersectionSFCT(aS1, aS2, null, true);
    case 17:
      return false;
    // A curve has no area, so a polyline is never treated as contained in it; a polyline also
    // never contains a curve (17).
    case 33:
      return false;
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointList, boolean aIntersectionTestOnly) throws IllegalArgumentException {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }

    ILcdPolyline polyline = (ILcdPolyline) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;

    // Apply intersection algorithm to every segment
    int point_count = polyline.getPointCount();
    // Each segment is tested on its own, so one with fewer than two points gives no intersection.
    for (int i = 0; i < point_count - 1; i++) {
      // tmpPointA and tmpPointB are shared scratch points, so this instance must not be used by
      // concurrent calls.
      boolean is = CircularArcSegmentIntersector
          .intersectsArc(polyline.getPoint(i), polyline.getPoint(i + 1), circularArc,
                                        getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(),
                                        tmpPointA, tmpPointB,
                                        aPointList, aIntersectionTestOnly);
      // If an intersection point was found and no points need to be generated,
      // we can safely return
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    // In case only an intersection test is requested,
    // we didn't find an intersection, so we return false
    return aPointList != null && aPointList.getPointCount() > 0;
  }

}
