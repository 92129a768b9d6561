package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>The Mollweide projection is an equal-area pseudocylindrical projection.</p>
 */
public class TLcdMollweide extends ALcdCylindrical {

  private static final double SQRT2 = java.lang.Math.sqrt(2);
  private static final double SQRT8 = java.lang.Math.sqrt(8);

  /**
   * Creates a new Mollweide projection.
   *
   * <p>The central meridian is set to 0. You can change the central meridian with the method
   * {@link #setCentralMeridian(double)}.</p>
   */
  public TLcdMollweide() {
    this( 0 );
  }

  /**
   * Creates a new Mollweide projection.
   *
   * <p>Argument {@code aCentralMeridian} is expressed in degrees.</p>
   *
   * @param aCentralMeridian the central meridian
   *
   * @see #setCentralMeridian(double)
   */
  public TLcdMollweide( double aCentralMeridian ) {
    setCentralMeridian( aCentralMeridian );
  }

  /**
   * Checks if all coordinates are in bounds of this projection.
   *
   * @return false
   */
  public boolean isAllInBounds() {
    return false;
  }

  @Override
  public void lonlatheight2worldOnSphereSFCT(
      ILcdPoint aLLHP, double aRadius,
      ILcd2DEditablePoint aXYPointSFCT
  ) throws TLcdOutOfBoundsException {
    // The auxiliary angle satisfies 2θ + sin 2θ = π sin φ; it is 0 at the equator and ±π/2 at the
    // poles.
    double theta = solveAuxiliaryAngle( ( java.lang.Math.PI / 180.0 ) * aLLHP.getY() );

    double d_lon = ( java.lang.Math.PI / 180.0 ) *
                   TLcdLonLatCoord.normalizeLon( aLLHP.getX() - getCentralMeridian() );
    // x = (√8/π)·R·Δλ·cos θ and y = √2·R·sin θ. On the equator at Δλ = π this gives x = √8·R, and
    // at a pole y = √2·R, the extremes used by the bounds checks.
    double fx = SQRT8 / java.lang.Math.PI;
    double fy = SQRT2;

    double x = fx * aRadius * d_lon * java.lang.Math.cos( theta );
    double y = fy * aRadius * java.lang.Math.sin( theta );
    aXYPointSFCT.move2D( x, y );
  }

  private double solveAuxiliaryAngle( double aLatitudeRad ) {
    //--> calc auxiliary angle theta
    //         theta + sin(theta) = PI*sin(phi)
    //    solved with Newton-Raphson
    //         theta += -(theta+sin(theta)-PI*sin(phi))/(1+cos(theta))
    double pi_sin_lat = java.lang.Math.PI * java.lang.Math.sin( aLatitudeRad );
    // Newton-Raphson is run on 2θ, not θ, starting from φ. Near the poles the root approaches ±π,
    // where 1 + cos vanishes and convergence slows, so the iteration cap bounds the loop.
    double theta = aLatitudeRad;//Taking this as first guess/approximation
    double tolerance = 1.0e-12;
    int max_iterations = 30;
    double theta_diff;
    int iteration = 0;
    do {
      double sin_theta = java.lang.Math.sin( theta );
      double cos_theta = java.lang.Math.cos( theta );
      theta_diff = -( theta + sin_theta - pi_sin_lat ) / ( 1 + cos_theta );
      theta += theta_diff;
      iteration++;
    } while( java.lang.Math.abs( theta_diff ) > tolerance && iteration < max_iterations );

    // The loop solved for 2θ, so the result is halved.
    return theta / 2.0;
  }

  @Override
  public void world2lonlatOnSphereSFCT(
      ILcdPoint aXYPoint, double aRadius,
      ILcd2DEditablePoint aLLPointSFCT
  ) throws TLcdOutOfBoundsException {
    double x = aXYPoint.getX() / aRadius;
    double y = aXYPoint.getY() / aRadius;

    double extreme_y = SQRT2;
    if( y < -extreme_y || y > extreme_y ) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    } else {
      //Calc theta, then phi
      double theta = java.lang.Math.asin( y / SQRT2 );
      double cos_theta = java.lang.Math.cos( theta );
      // The outline is an ellipse, so the allowed |x| shrinks with cos θ and reaches 0 at the
      // poles.
      double extreme_x_for_theta = SQRT8 * cos_theta;
      if( java.lang.Math.abs( x ) > extreme_x_for_theta ) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      } else {
        double two_theta = 2.0 * theta;
        double lat = java.lang.Math.asin( ( two_theta + java.lang.Math.sin( two_theta ) ) / java.lang.Math.PI ) *
                     ( 180.0 / java.lang.Math.PI );
        double lon = getCentralMeridian(); //in Deg
        //To avoid division/multiplication by zero/infinity at the poles

        double tolerance = 1.0e-07;
        // At the poles cos θ is 0, so longitude is undefined and the central meridian is returned.
        if( !( java.lang.Math.abs( lat - 90 ) <= tolerance || java.lang.Math.abs( lat + 90 ) <= tolerance ) ) {
          lon += ( java.lang.Math.PI / SQRT8 * ( x ) / cos_theta ) * ( 180.0 / java.lang.Math.PI );
        }
        aLLPointSFCT.move2D( TLcdLonLatCoord.normalizeLon( lon ), lat );
      }
    }
  }

  @Override
  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    //All lon's and lat's OK
    return true;
  }

  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    //x in [-SQRT8*aRadius, SQRT8*aRadius]
    //y in [-SQRT2*aRadius, SQRT2*aRadius]

    //First test x
    double abs_x = java.lang.Math.abs( aXYPoint.getX() / aRadius );
    if( abs_x > SQRT8 ) {
      return false;
    }

    //Second y
    double y = aXYPoint.getY() / aRadius;
    if( java.lang.Math.abs( y ) > SQRT2 ) {
      return false;
    }

    //Third x again: y sets additional limits on x
    double theta = java.lang.Math.asin( y / SQRT2 );
    double extreme_x_for_theta = SQRT8 * java.lang.Math.cos( theta );

    return abs_x <= extreme_x_for_theta;
  }

  @Override
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    //Not exactly worldbounds but the maximums a point can reach
    double extreme_x = aRadius * SQRT8;
    double extreme_y = aRadius * SQRT2;
    aWorldBounds.move2D( -extreme_x, -extreme_y );
    aWorldBounds.setWidth( 2.0 * extreme_x );
    aWorldBounds.setHeight( 2.0 * extreme_y );
  }

  @Override
  public double[][] boundaryLons(double aLatitude) {
    // The edges are pulled in by 1.0e-05 degrees so the western and eastern edges do not normalize
    // to the same meridian.
    return new double[][]{
            {TLcdLonLatCoord.normalizeLon(-180 + getCentralMeridian() + 1.0e-05),
                    TLcdLonLatCoord.normalizeLon(180 + getCentralMeridian() - 1.0e-05)}};
  }

  @Override
  public double[][] boundaryLats(double aLongitude) {
    return new double[][]{{-90, 90}};
  }

  public String toString() {
    // NumberFormat.getInstance() uses the default locale, so the decimal separator in the name can
    // vary.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "MollWeide_" + nf.format( getCentralMeridian() );
  }

}
