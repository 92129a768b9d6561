package com.luciad.internal.view.gxy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLineType;
import com.luciad.view.gxy.ILcdParameterizedPath;

/**
 * Path along an arc of a rotated ellipse around a center on an ellipsoid. Each point is placed
 * from the center at the ellipse radius and direction, using a geodesic or rhumb line.
 */
public class EllipticalArcPath2 implements ILcdParameterizedPath {
  // (x-center_lon)^2/semiaxis_a^2 + (y-center_lat)^2/semiaxis_b^2 = 1

  private TLcdLonLatPoint center = new TLcdLonLatPoint();
  private double semiAxisA, semiAxisASquared;
  private double semiAxisB, semiAxisBSquared;
  private double rotationAngle; // in degrees
  private double cosRotation, sinRotation;

  // The start parameter of the arc.
  private double startParameter;
  // The parameter span of the arc, in degrees.
  private double parameterSpan;

  // The ellipsoid on which the arc path lives.
  private ILcdEllipsoid fEllipsoid;

  // The type of the line connecting points on the arc.
  private TLcdLineType fLineType;

  public EllipticalArcPath2( ILcdPoint aCenter,
                             double aA,
                             double aB,
                             double aRotAngle,
                             double aStartAzimuth, 
                             double aArcAngle,
                             ILcdEllipsoid aEllipsoid,
                             TLcdLineType aLineType ) {

    fLineType = aLineType;
    // Only these three line types are accepted, because computeGeodesicPoint sets the output point
    // for no other type.
    if ( fLineType != TLcdLineType.GEODETIC && fLineType != TLcdLineType.RHUMBLINE && fLineType != TLcdLineType.GREATCIRCLE ) {
      throw new IllegalArgumentException( "Unsupported arc line type: "+fLineType );
    }
    initialize( aCenter, aA, aB, aRotAngle, aStartAzimuth, aArcAngle, aEllipsoid );
  }

  private void initialize( ILcdPoint aCenter,
                           double aA, double aB,
                           double aRotAngle,
                           double aStartAzimuth, double aArcAngle,
                           ILcdEllipsoid aEllipsoid ) {
    // Coordinates are copied into the path's own point, so later moves of aCenter do not shift the
    // arc.
    center.move2D( aCenter );
    semiAxisA = aA;
    semiAxisB = aB;
    semiAxisASquared = semiAxisA * semiAxisA;
    semiAxisBSquared = semiAxisB * semiAxisB;
    rotationAngle = aRotAngle;
    double rotAngle_rad = aRotAngle * TLcdConstant.DEG2RAD;
    cosRotation = Math.cos( rotAngle_rad );
    sinRotation = Math.sin( rotAngle_rad );

    fEllipsoid = aEllipsoid;

    // Azimuths run clockwise from north, and 90 - azimuth turns them into counterclockwise polar
    // angles from east; azimuth 0 gives polar angle 90.
    startParameter = toEllipticalParameter( 90 - aStartAzimuth );
    // A positive arc angle increases the polar angle, which is a decreasing azimuth.
    double endParameter = toEllipticalParameter( 90 - aStartAzimuth + aArcAngle );
    // toEllipticalParameter keeps each end within 180 degrees of its input, so the span follows
    // the arc angle and is not wrapped; it may be negative.
    parameterSpan = endParameter - startParameter;
  }

  @Override
  public void retrievePointAtSFCT( double aS, ILcd2DEditablePoint aPointSFCT ) {

    // s = 0 gives the start parameter and s = 1 the end, with linear steps in the elliptical
    // parameter.
    double parameter_rad = ( startParameter + aS * parameterSpan ) * TLcdConstant.DEG2RAD;
    double cosAngle = Math.cos( parameter_rad );
    double sinAngle = Math.sin( parameter_rad );

    // compute the local distance:
    double distance = Math.sqrt( semiAxisASquared * cosAngle * cosAngle +
                                 semiAxisBSquared * sinAngle * sinAngle );
    // compute the angle embedded in the ellipse
    double newAngle = Math.atan2( ( semiAxisB * sinAngle * cosRotation + semiAxisA * cosAngle * sinRotation ),
                                  ( semiAxisA * cosAngle * cosRotation - semiAxisB * sinAngle * sinRotation ) );
    // convert it from polar form to a geodetic azimuth.
    double newAzimuth = 90.0 - newAngle * TLcdConstant.RAD2DEG;

    // The rotated ellipse point is reached from the center along the configured line type.
    computeGeodesicPoint( distance, newAzimuth, aPointSFCT );
  }

  /**
   * Does the same as retrievePointAtSFCT, but also returns the polar angle in degrees
   * counterclockwise from east, not the azimuth.
   */
  public double retrievePointAndAngle( double aS, ILcd2DEditablePoint aPointSFCT ) {
    double parameter_rad = ( startParameter + aS * parameterSpan ) * TLcdConstant.DEG2RAD;
    double cosAngle = Math.cos( parameter_rad );
    double sinAngle = Math.sin( parameter_rad );

    // compute the local distance:
    double distance = Math.sqrt( semiAxisASquared * cosAngle * cosAngle +
                                 semiAxisBSquared * sinAngle * sinAngle );
    // compute the angle embedded in the ellipse
    double newAngle = Math.atan2( ( semiAxisB * sinAngle * cosRotation + semiAxisA * cosAngle * sinRotation ),
                                  ( semiAxisA * cosAngle * cosRotation - semiAxisB * sinAngle * sinRotation ) ) * TLcdConstant.RAD2DEG;
    // convert it from polar form to a geodetic azimuth.
    double newAzimuth = 90.0 - newAngle;

    computeGeodesicPoint( distance, newAzimuth, aPointSFCT );
    return newAngle;
  }

  private void computeGeodesicPoint( double aDistance,
                                     double aAzimuth,
                                     ILcd2DEditablePoint aGeodesicPointSFCT ) {
    // GREATCIRCLE is placed with the same geodesic computation as GEODETIC.
    if ( fLineType == TLcdLineType.GEODETIC || fLineType == TLcdLineType.GREATCIRCLE ) {
      fEllipsoid.geodesicPointSFCT( center, aDistance, aAzimuth, aGeodesicPointSFCT );
    }
    if ( fLineType == TLcdLineType.RHUMBLINE ) {
      fEllipsoid.rhumblinePointSFCT( center, aDistance, aAzimuth, aGeodesicPointSFCT );
    }
  }

  /**
   * Computes a corresponding parameter on an ellipse for a given parameter
   * on a circle.
   *
   * @param aAngle value of the parameter which has to be computed.
   * @return Value of the parameter on an ellipse.
   */
  private double toEllipticalParameter( double aAngle ) {
    // On a degenerate ellipse the angle is returned unchanged, which avoids dividing by a zero
    // semi-axis below.
    if ( semiAxisA == 0.0 || semiAxisB == 0.0 ) {
      return aAngle;
    }
    // Compute normal distance from origin of an ellipse
    // to a point with an angle aAngle degrees.
    double r = TLcdCartesian.ellipticalDistance2D( semiAxisA, semiAxisB, aAngle - rotationAngle );
    double tmpAngle_rad = ( aAngle - rotationAngle ) * TLcdConstant.DEG2RAD;
    // Dividing by the semi-axes gives cos and sin of the parameter t whose point (a cos t, b sin
    // t) lies in the requested direction.
    double cosParameter = r * Math.cos( tmpAngle_rad ) / semiAxisA;
    double sinParameter = r * Math.sin( tmpAngle_rad ) / semiAxisB;
    double parameter = TLcdConstant.RAD2DEG * Math.atan2( sinParameter, cosParameter );

    // Re-normalize the parameter to the parameter range used by the input angle.
    double difference = aAngle - rotationAngle - parameter;
    // Adds or removes whole turns so the parameter stays within 180 of the unrotated input angle;
    // input 370 with rotation 0 gives atan2 ~10, corrected to 370.
    while ( difference > 180 ) {
      difference = difference - 360;
      parameter = parameter + 360;
    }
    while ( difference < -180 ) {
      difference = difference + 360;
      parameter = parameter - 360;
    }
    return parameter;
  }
}
