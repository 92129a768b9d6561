/*
 * Projects lon/lat degrees onto the Eckert IV outline and back, on a sphere of a given radius,
 * around a settable central meridian. The forward method solves an auxiliary angle theta from the
 * latitude by Newton iteration, then scales the longitude offset by 1 + cos(theta) and uses
 * sin(theta) for y. The inverse method gets theta from y with asin and the latitude in closed
 * form. It rejects points outside the curved outline, using the same checks as
 * inWorldBoundsOnSphere.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * A projection class that implements the Eckert IV projection.
 */
public class TLcdEckertIV extends ALcdCylindrical {

  private static final double xScale = 2 / Math.sqrt(22.43597501544853);  // 2 / sqrt(pi * (pi + 4))
  private static final double yScale = 2 * Math.sqrt(0.43990084648844263);  // 2 * sqrt(pi / (pi + 4))

  /**
   * At theta = 0, x reaches xScale*2*pi, the half-width at the equator. At theta = +-90 degrees, y
   * reaches yScale, the half-height.
   */
  private static final double xLimit = xScale * Math.PI * 2;
  private static final double yLimit = yScale;

  /**
   * Creates a new EckertIV projection and sets the central meridian to 0.
   */
  public TLcdEckertIV() {
    this( 0.0 );
  }

  /**
   * Creates a new EckertIV projection with the specified central meridian.
   *
   * @param aCentralMeridian the central meridian in degrees.
   *
   * @see #setCentralMeridian(double)
   */
  public TLcdEckertIV( double aCentralMeridian ) {
    setCentralMeridian( aCentralMeridian );
  }

  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT ) throws TLcdOutOfBoundsException {
    // Normalizing keeps the offset within one turn of the central meridian, so points just across
    // the antimeridian land on the correct edge.
    double dlon_rad = TLcdLonLatCoord.normalizeLon( aLLHP.getX() - getCentralMeridian() ) * 0.017453292519943295;
    double theta = auxiliaryAngle( aLLHP.getY() * 0.017453292519943295 );

    double x = xScale * aRadius * dlon_rad * ( 1 + Math.cos( theta ) );
    double y = yScale * aRadius * Math.sin( theta );
    aXYPointSFCT.move2D( x, y );
  }

  private double auxiliaryAngle( double aLatitudeRad ) {
    // solve theta + sin(theta) cos(theta) + 2 sin(theta) == (2 + pi/2) sin(phi) for theta

    final double f_sin_lat = ( 2 + Math.PI / 2 ) * Math.sin( aLatitudeRad );

    // newton iterations
    double theta = aLatitudeRad / 2;
    double thetaDiff;

    // The loop stops when the step drops to 1e-10 or after 30 passes. The cap matters near the
    // poles, where the derivative 2cos(theta)(1 + cos(theta)) goes to zero.
    final double tolerance = 1e-10;
    final int maxIterations = 30;
    int iteration = 0;

    do {
      final double sin_theta = Math.sin( theta );
      final double cos_theta = Math.cos( theta );

      // This is a Newton step; the derivative of theta + sin(theta)cos(theta) + 2sin(theta) is 1 +
      // cos(2theta) + 2cos(theta) = 2cos(theta)(1 + cos(theta)).
      thetaDiff = -( theta + sin_theta * cos_theta + 2 * sin_theta - f_sin_lat ) / ( 2 * cos_theta * ( 1 + cos_theta ) );
      theta = theta + thetaDiff;

      iteration++;
    } while ( Math.abs( thetaDiff ) > tolerance && iteration < maxIterations );

    return theta;
  }

  public void world2lonlatOnSphereSFCT( ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT ) throws TLcdOutOfBoundsException {
    double x = aXYPoint.getX() / aRadius;
    double y = aXYPoint.getY() / aRadius;
    double abs_x = Math.abs( x );

    if ( abs_x > xLimit + 1e-15 || Math.abs( y ) > yLimit + 1e-15 ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else {

      double sin_theta = y / yScale;
      sin_theta = Math.max( sin_theta, -1 );
      // Clamping absorbs rounding within the 1e-15 margin, so asin never returns NaN.
      sin_theta = Math.min( sin_theta, 1 );
      double theta = Math.asin( sin_theta );
      double cos_theta = Math.cos( theta );
      double scale_x = xScale * ( 1 + cos_theta );
      double extreme_x = scale_x * Math.PI;

      // The outline half-width at this height is xScale*(1 + cos(theta))*pi.
      if ( abs_x > extreme_x + 1e-7 ) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }

      // This is the closed-form inverse of the auxiliary equation.
      double lat = Math.asin( ( theta + sin_theta * ( cos_theta + 2 ) ) / ( Math.PI / 2 + 2 ) ) * 57.29577951308232;
      double lon = getCentralMeridian() + ( x / scale_x ) * 57.29577951308232;

      aLLPointSFCT.move2D( lon, lat );
    }
  }

  public boolean inLonLatBounds( ILcdPoint aLLHP ) {
    // Every lon/lat is accepted, so the forward method never throws.
    return true;
  }

  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint, double aRadius ) {
    double x = aXYPoint.getX() / aRadius;
    double y = aXYPoint.getY() / aRadius;
    double abs_x = Math.abs( x );

    if ( abs_x > xLimit + 1e-15 || Math.abs( y ) > yLimit + 1e-15 ) {
      return false;
    } else {

      double sin_theta = y / yScale;
      sin_theta = Math.max( sin_theta, -1 );
      sin_theta = Math.min( sin_theta, 1 );
      double theta = Math.asin( sin_theta );
      double cos_theta = Math.cos( theta );
      double scale_x = xScale * ( 1 + cos_theta );
      double extreme_x = scale_x * Math.PI;

      return abs_x <= extreme_x + 1e-7;
    }
  }

  public void world2DEditableBoundsOnSphereSFCT( double aRadius, ILcd2DEditableBounds aWorldBounds ) {
    double extreme_x = ( xLimit + 1e-15 ) * aRadius;
    double extreme_y = ( yLimit + 1e-15 ) * aRadius;

    aWorldBounds.move2D( -extreme_x, -extreme_y );
    aWorldBounds.setWidth( 2 * extreme_x );
    aWorldBounds.setHeight( 2 * extreme_y );
  }

  public double[][] boundaryLons( double aLatitude ) {
    // The edges sit 1e-5 degrees inside the meridian opposite the central one. For example, with
    // central meridian 30 this gives -149.99999 and -150.00001, so the start is greater than the
    // end.
    return new double[][]{{
            TLcdLonLatCoord.normalizeLon( -180 + getCentralMeridian() + 1e-5 ),
            TLcdLonLatCoord.normalizeLon( 180 + getCentralMeridian() - 1e-5 )
    }};
  }

  public double[][] boundaryLats( double aLongitude ) {
    return new double[][]{{
            -90, 90
    }};
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits( 5 );
    return "EckertIV_" + nf.format( getCentralMeridian() );
  }
}
