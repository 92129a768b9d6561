package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>
 * Implementation of the Eckert VI projection.
 * </p>
 * <p>
 * This is a pseudo-cylindrical equal-area projection.
 * </p>
 * <p>
 * Parallels are horizontal straight lines and meridians are sinusoidal curves between <i>-pi</i> and <i>+pi</i>.
 * Poles are lines half as long as that of the Equator.
 * </p>
 */
public class TLcdEckertVI extends ALcdCylindrical {

  private static final double DEG_TO_RAD = Math.PI / 180.0;
  private static final double RAD_TO_DEG = 180.0 / Math.PI;
  private static final double TOL = 1e-15;

  /**
   * xScale and yScale are the Eckert VI x and y factors. With 2 + pi = 5.1416, xScale is about
   * 0.4410 and yScale is about 0.8820.
   */
  private static final double xScale = 1.0 / Math.sqrt( 2.0 + Math.PI );
  private static final double yScale = 2.0 / Math.sqrt( 2.0 + Math.PI );
  /**
   * These are the extremes on a unit sphere. x peaks at dlon = pi and theta = 0, giving 2 * pi *
   * xScale, about 2.771. y peaks at theta = pi/2, giving pi/2 * yScale = pi * xScale, about 1.386.
   */
  private static final double xLimit = xScale * Math.PI * 2.0;
  private static final double yLimit = xScale * Math.PI;

  /**
   * Creates a new Eckert VI projection with zero central meridian.
   */
  public TLcdEckertVI() {
    this( 0.0 );
  }

  /**
   * Creates a new Eckert VI projection.
   *
   * @param aCentralMeridian the central meridian in degrees.
   */
  public TLcdEckertVI( double aCentralMeridian ) {
    setCentralMeridian( aCentralMeridian );
  }

  public void lonlatheight2worldOnSphereSFCT( ILcdPoint aLLHP,
                                              double aRadius,
                                              ILcd2DEditablePoint aXYPointSFCT )
    throws TLcdOutOfBoundsException {
    // degrees to radians.
    double dlon_rad = TLcdLonLatCoord.normalizeLon( aLLHP.getX() - getCentralMeridian() ) * DEG_TO_RAD;

    // solve theta with Newton and initial guess theta=lat_rad
    double theta = solveTheta( aLLHP.getY() * DEG_TO_RAD );

    double x, y;
    // The pole lines are half the Equator's length because (1 + cos theta) falls from 2 at theta 0
    // to 1 at theta = ±pi/2.
    x = xScale * aRadius * dlon_rad * ( 1.0 + Math.cos( theta ) );
    y = yScale * aRadius * theta;

    aXYPointSFCT.move2D( x, y );
  }

  // Solves the auxiliary angle theta using Newton's method and an initial guess = latitude in radians.
  private double solveTheta( double aLatitudeRad ) {
    // This is the right-hand side of theta + sin(theta) = (1 + pi/2) * sin(lat). At lat 90 it is
    // 2.5708, which theta = pi/2 solves exactly.
    double f_sin_lat = ( 1.0 + Math.PI / 2 ) * Math.sin( aLatitudeRad );

    // Newton's method
    double theta = aLatitudeRad;  // initial guess
    double tolerance = 1e-10;
    // The cap bounds the loop if the tolerance is never met; the last iterate is then returned as
    // is.
    int max_iterations = 30; // should normally terminate earlier then this
    double theta_diff;
    int iteration = 0;

    do {
      double sin_theta = Math.sin( theta );
      double cos_theta = Math.cos( theta );
      // Newton step on f(theta) = theta + sin(theta) - rhs, whose derivative is 1 + cos(theta): 2
      // at the Equator and 1 at the poles.
      theta_diff = -( theta + sin_theta - f_sin_lat ) / ( 1.0 + cos_theta );
      theta += theta_diff;
      iteration++;
    } while ( Math.abs( theta_diff ) > tolerance && iteration < max_iterations );
    return theta;
  }

  public void world2lonlatOnSphereSFCT( ILcdPoint aXYPoint,
                                        double aRadius,
                                        ILcd2DEditablePoint aLLPointSFCT )
    throws TLcdOutOfBoundsException {
    double x = aXYPoint.getX() / aRadius;
    double y = aXYPoint.getY() / aRadius;

    double abs_x = Math.abs( x );
    if ( abs_x > xLimit + TOL || Math.abs( y ) > yLimit + TOL ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }


    // y is linear in theta, so the inverse needs no iteration.
    double theta = y / yScale; // solved
    double cos_theta = Math.cos( theta );

    double scale_x = xScale * ( 1.0 + cos_theta );
    // This is the widest x on this parallel, reached at dlon = ±pi. It rejects points between the
    // parallel's end and the bounding rectangle.
    double extreme_x = scale_x * Math.PI;

    if ( abs_x > extreme_x + TOL ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double sin_theta = Math.sin( theta );
    double sin_lat = ( theta + sin_theta ) / ( 1.0 + Math.PI / 2 );
    double lat;
    // Rounding near the poles can push sin_lat just past ±1, where asin would give NaN, so the
    // latitude is clamped to the pole.
    if ( Math.abs( sin_lat ) <= 1 ) {
      lat = Math.asin( sin_lat ) * RAD_TO_DEG;
    }
    else if ( sin_lat >= 0 ) {
      lat = 90;
    }
    else {
      lat = -90;
    }

    // NOTE that we can go outside this -180..180 range.
    double lon = getCentralMeridian() + ( x / scale_x ) * RAD_TO_DEG;

    aLLPointSFCT.move2D( lon, lat );
  }

  public boolean inLonLatBounds( ILcdPoint aLLHP ) {
    // Every geographic point is accepted, although the projection does exceed the 180 degrees longitude.
    return true;
  }

  /**
   * Keep these tests identical to world2lonlatOnSphereSFCT, so a point accepted here never throws
   * there.
   */
  public boolean inWorldBoundsOnSphere( ILcdPoint aXYPoint,
                                        double aRadius ) {
    double x = aXYPoint.getX() / aRadius;
    double y = aXYPoint.getY() / aRadius;

    double abs_x = Math.abs( x );
    if ( abs_x > xLimit + TOL || Math.abs( y ) > yLimit + TOL ) {
      return false;
    }

    double theta = y / yScale; // solved
    double cos_theta = Math.cos( theta );

    double scale_x = xScale * ( 1.0 + cos_theta );
    double extreme_x = scale_x * Math.PI;

    return abs_x <= extreme_x + TOL;
  }

  public void world2DEditableBoundsOnSphereSFCT( double aRadius,
                                                 ILcd2DEditableBounds aWorldBounds ) {
    // TOL is included so the rectangle covers every point the TOL-widened checks accept.
    double extreme_x = aRadius * ( xLimit + TOL );
    double extreme_y = aRadius * ( yLimit + TOL );

    aWorldBounds.move2D( -extreme_x, -extreme_y );
    aWorldBounds.setWidth( 2 * extreme_x );
    aWorldBounds.setHeight( 2 * extreme_y );
  }

  /**
   * Returns the longitude range around the central meridian, narrowed by 1.0E-5 degrees on both sides.
   */
  public double[][] boundaryLons( double aLatitude ) {
    // -180 and +180 around the central meridian are the same meridian and would normalize to one
    // value. The 1.0E-5 offset keeps the left and right edges apart.
    double[][] result = new double[][]{{
        TLcdLonLatCoord.normalizeLon( -180 + getCentralMeridian() + 1.0E-5 ),
        TLcdLonLatCoord.normalizeLon( 180 + getCentralMeridian() - 1.0E-5 )
    }};
    return result;
  }

  public double[][] boundaryLats( double aLongitude ) {
    // There are no fixed limits to the latitudes in this projection either.
    return new double[][]{{-90.0, 90.0}};
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits( 5 );
    return "EckertVI_" + nf.format( getCentralMeridian() );
  }
}
