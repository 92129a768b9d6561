/*
 * Computes points, tangent directions, arc lengths and line crossings of an ellipse lying on an
 * ellipsoid. A parameter t from 0 to 1 sweeps once around the ellipse, starting at its rotation
 * angle. computePointSFCT is the base step: the start, end, tangent and length methods call it,
 * then read the point back as a forward azimuth from the ellipse center. The distance helper is
 * built on the first length query and kept for later calls.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.TLinEllipsoidDistanceUtil;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEllipsoidalBasicBinaryTopology;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Provides geodetic calculus for an ellipse.
 */
public class TLinEllipseCurveSupport {
  private final ILcdEllipse fEllipse;
  private final ILcdEllipsoid fEllipsoid;
  private TLinEllipsoidDistanceUtil distanceUtil;

  public TLinEllipseCurveSupport( ILcdEllipse aEllipse, ILcdEllipsoid aEllipsoid ) {
    fEllipse = aEllipse;
    fEllipsoid = aEllipsoid;
  }

  /**
   * Created lazily on first use, then reused; getLength2D is its only caller here.
   */
  private TLinEllipsoidDistanceUtil getDistanceUtil() {
    if ( distanceUtil == null ) {
      distanceUtil = new TLinEllipsoidDistanceUtil(
              fEllipse.getCenter(), fEllipse.getA(), fEllipse.getB(), fEllipse.getRotAngle(),
              fEllipse.getRotAngle(), 360.0, fEllipsoid );
    }
    return distanceUtil;
  }

  public ILcdPoint getStartPoint() {
    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
    computePointSFCT( 0.0, point );
    return point;
  }

  /**
   * Both t = 0 and t = 1 map to the rotation angle, so the end point equals the start point.
   */
  public ILcdPoint getEndPoint() {
    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
    computePointSFCT( 1.0, point );
    return point;
  }

  public double getStartTangent2D() {
    return getTangent2D( 0.0 );
  }

  public double getEndTangent2D() {
    return getTangent2D( 1.0 );
  }

  public double getTangent2D( double aT ) {
    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
    computePointSFCT( aT, point );

    // Determine azimuth at parameter in degrees.
    double angle = 90.0- fEllipsoid.forwardAzimuth2D( fEllipse.getCenter(), point ) * ( 180.0 / Math.PI ) - fEllipse.getRotAngle();
    // The angle is the point's direction in the ellipse's own axes, counterclockwise from the
    // major axis; the azimuth counts clockwise from north, hence 90 minus it. Only negatives are
    // wrapped, so the angle stays at or above 0.
    while ( angle < 0.0 ) {
      angle += 360.0;
    }

    // Compute slope in 2D circle space at the found angle.
    double slopeCircle = Math.tan( ( angle - 90.0 ) * ( Math.PI / 180.0 ) );

    // Compute slope of tangent in ellipse at the found angle.
    double slopeEllipse = slopeCircle * fEllipse.getB() / fEllipse.getA();
    // Scaling the circle's tangent slope by b/a gives the ellipse tangent. Since atan returns only
    // -90 to 90 degrees, the half is fixed next. Example: a = 2, b = 1, rotation 0; angle 90 gives
    // slope 0, so the tangent is 0, while angle 270 gives 180.
    double angleTangent = ( Math.atan( slopeEllipse ) ) * ( 180.0 / Math.PI ) + fEllipse.getRotAngle();

    if ( angle > 180.0 ) {
      angleTangent += 180.0;
    }

    // The result ends in the range 0 to 360, with 360 itself kept.
    while ( angleTangent > 360.0 ) {
      angleTangent -= 360.0;
    }
    while ( angleTangent < 0.0 ) {
      angleTangent += 360.0;
    }

    return angleTangent;
  }

  public double getLength2D( double aStartT, double aEndT ) {
    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
    computePointSFCT( aStartT, point );
    double azimuth = fEllipsoid.forwardAzimuth2D( fEllipse.getCenter(), point ) * ( 180.0 / Math.PI );
    // Start and end become math angles from the center, normalized to -180..180. The covered angle
    // is their signed difference; for example, 170 and -170 give -340.
    double newStartAngle = TLcdLonLatCoord.normalizeLon( 90.0 - azimuth );

    computePointSFCT( aEndT, point );
    azimuth = fEllipsoid.forwardAzimuth2D( fEllipse.getCenter(), point ) * ( 180.0 / Math.PI );
    double newEndAngle = TLcdLonLatCoord.normalizeLon( 90.0 - azimuth );

    double newCoveredAngle = newEndAngle - newStartAngle;
    if ( newCoveredAngle > 360.0 ) {
      newCoveredAngle -= 360.0;
    } else if ( newCoveredAngle < -360.0 ) {
      newCoveredAngle += 360.0;
    }

    return getDistanceUtil().distanceAlongArcSegment(
            fEllipse.getCenter(), fEllipse.getA(), fEllipse.getB(), fEllipse.getRotAngle(),
            newStartAngle, newCoveredAngle, fEllipsoid );
  }

  /**
   * Example: rotation 30 and t = 0.25 give angle 120, the radius 90 degrees from the major axis,
   * and a geodesic azimuth of -30.
   */
  public void computePointSFCT( double aT, ILcd3DEditablePoint aPointSFCT ) {
    // Determine angle in 2d ellipse space.
    double angle = TLcdCartesian.normalizeAngle( fEllipse.getRotAngle() + aT * 360.0 );
    // Determine radius at given angle.
    double distance = TLcdCartesian.ellipticalDistance2D(
            fEllipse.getA(), fEllipse.getB(), TLcdCartesian.normalizeAngle( angle - fEllipse.getRotAngle() ) );
    // Compute position on the ellipsoid
    fEllipsoid.geodesicPointSFCT( fEllipse.getCenter(), distance, 90.0 - angle, aPointSFCT );
  }

  public String getInterpolation() {
    return "elliptical";
  }

  public int getLineSegmentIntersectionCount( ILcdPoint aP1, ILcdPoint aP2 ) {
    TLinEllipsoidalBasicBinaryTopology topo = new TLinEllipsoidalBasicBinaryTopology( fEllipsoid );
    TLinLonLatDynamicPointList list = new TLinLonLatDynamicPointList();
    // A new topology and result list are made per call. The endpoints are cloned as 2D points, and
    // the count is the number of intersection points written to the list.
    topo.lineIntersectionSFCT(
            fEllipse, new TLcdLonLatLine( aP1.cloneAs2DEditablePoint(), aP2.cloneAs2DEditablePoint(), fEllipsoid ), list, false
    );
    return list.getPointCount();
  }
}
