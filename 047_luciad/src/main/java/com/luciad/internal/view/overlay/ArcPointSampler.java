package com.luciad.internal.view.overlay;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ArcType;
import com.luciad.view.graphics.GXYShapeHandler;

/**
 * Computes points along an elliptical arc at normalized parameter values.
 */
public class ArcPointSampler implements GXYShapeHandler {

  /**
   * Degree/radian factors, pi/180 and 180/pi.
   */
  private static final double DEG_TO_RAD = 0.017453292519943295;
  private static final double RAD_TO_DEG = 57.29577951308232;

  /**
   * Filled with move2D in setup, so later changes to the caller's origin do not move the arc.
   */
  private GeodesicPoint origin = new GeodesicPoint();

  // Major axis length
  private double semiMajor;

  // Squared semi-major axis length
  private double semiMajorSq;

  // Minor axis length
  private double semiMinor;

  // Squared semi-minor axis length
  private double semiMinorSq;

  // Angle of x-axis
  private double startAzimuth;
  private double cosAzimuth;
  private double sinAzimuth;

  // Full ellipsoid model
  private Ellipsoid geodesicModel;

  // Angle of first sample point
  private double startAngle;

  // Angle delta of last sample
  private double angleSpan;

  // Arc type in use
  private ArcType arcType;

  public ArcPointSampler( ILcdPoint aOrigin, double aSemiMajor, double aSemiMinor,
                          double aAzimuth, double aStartAngle, double aDeltaAngle, Ellipsoid a3DEllipsoid,
                          ArcType aArcType ) {

    arcType = aArcType;
    // Checked before setup so emitPoint always has exactly one branch to run.
    if ( arcType != ArcType.GEODESIC && arcType != ArcType.RHUMBLINE && arcType != ArcType.SPHERICAL ) {
      throw new IllegalArgumentException( "Unsupported arc line type: " + arcType );
    }

    setup( aOrigin, aSemiMajor, aSemiMinor, aAzimuth, aStartAngle, aDeltaAngle, a3DEllipsoid );
  }

  private void setup( ILcdPoint aOrigin, double aSemiMajor, double aSemiMinor,
                      double aAzimuth, double aStartAngle, double aDeltaAngle, Ellipsoid a3DEllipsoid ) {

    origin.move2D( aOrigin );

    // The axis lengths and startAzimuth must be set before the normalizeAngle calls below, which
    // read them.
    semiMajor = aSemiMajor;
    semiMinor = aSemiMinor;

    semiMajorSq = semiMajor * semiMajor;
    semiMinorSq = semiMinor * semiMinor;

    // Angle of x-axis
    startAzimuth = aAzimuth;
    double azimuthRad = aAzimuth * DEG_TO_RAD;
    cosAzimuth = Math.cos( azimuthRad );
    sinAzimuth = Math.sin( azimuthRad );

    // Full ellipsoid model
    geodesicModel = a3DEllipsoid;

    // Angle of first sample point
    startAngle = normalizeAngle( 90 - aStartAngle );

    // Angle delta of last sample
    angleSpan = normalizeAngle( 90 - aStartAngle + aDeltaAngle ) - startAngle;
  }

  /**
   * Sets the contents of the given point to a coordinate on the arc.
   *
   * @param t        The normalized parameter, between 0 and 1, along the arc
   * @param aResult the point in which to store the result
   */
  @Override
  public void handleShape( double t, ILcd2DEditablePoint aResult ) {

    // Angle along the path
    final double theta = DEG_TO_RAD * ( startAngle + t * angleSpan );

    final double cosTheta = Math.cos( theta );
    final double sinTheta = Math.sin( theta );

    // Compute geodesic arc at this angle -- relative to nominal azimuth
    final double azimuth = 90. - RAD_TO_DEG * Math.atan2( semiMinor * sinTheta * cosAzimuth + semiMajor * cosTheta * sinAzimuth,
                                                          semiMajor * cosTheta * cosAzimuth - semiMinor * sinTheta * sinAzimuth
    );

    // Length to local ellipsoidal point
    double radius = Math.sqrt(
        ( semiMajorSq * cosTheta * cosTheta ) +
        ( semiMinorSq * sinTheta * sinTheta )
    );

    emitPoint( radius, azimuth, aResult );
  }

  /**
   * Sets the contents of the given point to a coordinate on the arc.
   * Additionally, returns the angle in degrees of the point's direction, which is 90 degrees minus its azimuth.
   *
   * @param t                The normalized parameter, between 0 and 1, along the arc
   * @param aResult         the point in which to store the result
   */
  public double moveAndGetAngle( double t, ILcd2DEditablePoint aResult ) {

    // Angle along the path
    final double theta = DEG_TO_RAD * ( startAngle + t * angleSpan );

    final double cosTheta = Math.cos( theta );
    final double sinTheta = Math.sin( theta );

    // Direction angle of the point
    final double angle = RAD_TO_DEG * Math.atan2( semiMinor * sinTheta * cosAzimuth + semiMajor * cosTheta * sinAzimuth,
                                                  semiMajor * cosTheta * cosAzimuth - semiMinor * sinTheta * sinAzimuth
    );

    // Compute geodesic arc at this angle -- relative to nominal azimuth
    final double azimuth = 90. - angle;

    // Length to local ellipsoidal point
    double radius = Math.sqrt(
        ( semiMajorSq * cosTheta * cosTheta ) +
        ( semiMinorSq * sinTheta * sinTheta )
    );

    emitPoint( radius, azimuth, aResult );
    return angle;
  }

  private void emitPoint( double aRadius, double aAzimuth, ILcd2DEditablePoint aResult ) {
    // geodesicModel must be non-null for every arc type; the spherical branch reads its radius.
    if ( arcType == ArcType.GEODESIC ) {
      geodesicModel.geodesicPoint( origin, aRadius, aAzimuth, aResult );
    }

    if ( arcType == ArcType.RHUMBLINE ) {
      geodesicModel.rhumblinePoint( origin, aRadius, aAzimuth, aResult );
    }

    if ( arcType == ArcType.SPHERICAL ) {
      // Turns the linear distance into an angular distance on a sphere of the ellipsoid's radius.
      final double radial = GeodesyUtil.distanceToAngle( aRadius, geodesicModel.getRadius() );
      GeodesyUtil.sphericalPoint( origin, radial, aAzimuth, aResult );
    }
  }

  /**
   * Converts the given angle, taken relative to the azimuth, to the corresponding angle on the ellipse,
   * shifted by whole turns to lie within 180 degrees of the relative input angle.
   *
   * @param aAngle The original, unmodified, angle
   * @return the converted angle, or the original angle if an axis length is zero
   */
  private double normalizeAngle( double aAngle ) {

    // A zero axis would divide by zero in the atan2 below, so the angle passes through unchanged.
    if ( semiMajor == 0 || semiMinor == 0 ) {
      return aAngle;
    }

    // Distance from the center to the ellipse in the direction relative to the azimuth
    final double ellipsoidIntersection = TLcdCartesian.ellipticalDistance2D( semiMajor, semiMinor, aAngle - startAzimuth );

    final double arcAngleRad = DEG_TO_RAD * ( aAngle - startAzimuth );
    // Dividing by the axis lengths turns the boundary point into the ellipse parameter. The result
    // stays relative to startAzimuth; the rotation in handleShape adds the azimuth back.
    final double angleNorm = RAD_TO_DEG * Math.atan2( ellipsoidIntersection * Math.sin( arcAngleRad ) / semiMinor,
                                                      ellipsoidIntersection * Math.cos( arcAngleRad ) / semiMajor );

    // Shift up or down by whole turns
    double delta = aAngle - startAzimuth - angleNorm;
    double angle = angleNorm;
    while ( delta > 180 ) {
      angle += 360;
      delta -= 360;
    }

    while ( delta < -180 ) {
      angle -= 360;
      delta += 360;
    }

    return angle;
  }
}
