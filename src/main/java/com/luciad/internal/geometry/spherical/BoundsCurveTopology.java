/*
 * Relates a lon/lat bounds (first shape) to a curve (second shape) that is handled as a circular
 * arc on a sphere. lineIntersectionSFCT asks GeoBufferConverter for the arc's start angle, sweep,
 * center and radius on a spherical ellipsoid built from the sphere radius. It then tests the arc
 * against the bounds sides through ArcBoundsIntersector. checkTopology combines that crossing test
 * with whether the curve's start and end points lie in the bounds.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class BoundsCurveTopology extends ALin2DBasicBinaryTopology {

  double radius;
  private double absoluteTolerance = 5;
  private double relativeTolerance = 1.e-6;
  private TLcdEllipsoid ellipsoid;
  private final ILcd2DEditablePoint arcPoint = new TLcdLonLatPoint();

  private ArcBoundsIntersector arcIntersector = new ArcBoundsIntersector();

  public BoundsCurveTopology(double aRadius) {
    radius = aRadius;
    ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  public BoundsCurveTopology(double aRadius, double aRelativeTolerance, double aAbsoluteTolerance) {
    radius = aRadius;
    relativeTolerance = aRelativeTolerance;
    absoluteTolerance = aAbsoluteTolerance;
    ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }


  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
     if (!BoundsTopology.boundsOverlap(aS1, aS2)) return false;
     ILcdBounds bounds = (ILcdBounds) aS1;
     ILcdCurve circularArc = (ILcdCurve) aS2;

    switch  (aRel) {
    case 65:
      return lineIntersectionSFCT(bounds, circularArc, null, true);
    // Case 17 needs both end points inside and no crossing; an outside start point returns false
    // at once.
    case 17: {
      boolean cp1 = bounds.contains2D(circularArc.getStartPoint());
      if (!cp1) return false;
      boolean cp2 = bounds.contains2D(circularArc.getEndPoint());
      return cp2 && !lineIntersectionSFCT(bounds, circularArc, null, true);
    }
    case 33:
      return false;  // A curve never encloses the bounds.
    // Case 1 short-circuits: an inside start or end point is enough, and only otherwise is the
    // crossing test run.
    case 1: {
      boolean cp1 = bounds.contains2D(circularArc.getStartPoint());
      if (cp1) return true;
      boolean cp2 = bounds.contains2D(circularArc.getEndPoint());
      return cp2 || lineIntersectionSFCT(bounds, circularArc, null, true);
    }
    default:
      return false;
    }
  }


  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if ( !BoundsTopology.boundsOverlap( aS1, aS2 ) ) return false ;
    ILcdBounds buffer = (ILcdBounds) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;

    double startAngle = GeoBufferConverter.getCircularArcStartAngle(circularArc, ellipsoid);
    double arcAngle = GeoBufferConverter.getCircularArcAngle(circularArc, ellipsoid);
    // Stores the arc's center in arcPoint and returns its radius.
    double radius = GeoBufferConverter.getCircularArcCenterAndRadius(circularArc, ellipsoid, arcPoint);

    // The local radius shadows the field. It is the arc's own radius, passed twice as equal axes
    // with rotation 0, while this.radius is the sphere radius.
    return arcIntersector.intersectsArc(arcPoint, radius, radius, 0.0,
                                        startAngle, arcAngle, buffer,
                                        aPointListSFCT, aIntersectionTestOnly, this.radius,
                                        absoluteTolerance, relativeTolerance);
  }

}
