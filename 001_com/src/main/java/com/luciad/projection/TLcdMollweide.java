package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>Implements the Mollweide projection.</p>
 */
public class TLcdMollweide extends ALcdCylindrical {

  private static final double SQRT2 = Math.sqrt(2);
  private static final double sqrt8 = Math.sqrt(8);

  /**
   * Instantiates a new Mollweide projection with central meridian at 0 degrees.
   */
  public TLcdMollweide() {
    this(0);
  }

  /**
   * Instantiates a new Mollweide projection with a given central meridian.
   *
   * @param aCentralMeridian The new central meridian in degrees.
   */
  public TLcdMollweide(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }

  /**
   * Computes the Mollweide x and y coordinate mapped on a sphere with known radius.
   *
   */
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // Theta is the auxiliary angle that solves 2theta + sin 2theta = pi sin(lat).
    double theta = solveTheta(aLLHP.getY() * 0.017453292519943295);
    double d_lon = TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getCentralMeridian()) * 0.017453292519943295;
    double fx = sqrt8 / Math.PI;
    double fy = SQRT2;
    double x = fx * aRadius * d_lon * Math.cos(theta);
    double y = fy * aRadius * Math.sin(theta);
    aXYPointSFCT.move2D(x, y);
  }

  /**
   * Computes Theta for the given latitude for the Mollweide projection.
   *
   * @param aLatitudeRad latitude in radians.
   * @return theta for the given latitude for the Mollweide projection.
   */
  private double solveTheta(double aLatitudeRad) {
    // This is Newton's method on f(t) = t + sin t - pi sin(lat), with t = 2theta, starting at t =
    // lat.
    double pi_sin_lat = Math.PI * Math.sin(aLatitudeRad);
    // Start with latitude as first guess
    double theta = aLatitudeRad;
    int iteration = 0;
    double tolerance = 1.0e-12;
    int max_iterations = 30;
    while (true) {
      double sin_theta = Math.sin(theta);
      double cos_theta = Math.cos(theta);

      // At the poles 1 + cos t approaches 0. The 30-iteration cap ends the loop when convergence
      // stalls there.
      double theta_diff = -(theta + sin_theta - pi_sin_lat) / (1 + cos_theta);
      theta += theta_diff;
      iteration++;

      // The negated test also stops on NaN, because NaN > tolerance is false.
      if (!(Math.abs(theta_diff) > tolerance) || iteration >= max_iterations) {
        break;
      }
    }
    return theta / 2;
  }

  /**
   * Computes the world point coordinates to lon-lat coordinates for a sphere with known radius.
   * Transforms a projected point into a geographic one (inverse of map projection),
   * on the surface of a SPHERE mapped with the (inverse) Mollweide projection.
   *
   */
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    // Correct for sphere radius.
    double x = aXYPoint.getX() / aRadius;
    double y = aXYPoint.getY() / aRadius;
    // The y range is +-sqrt2 R, where sqrt2 R is reached at the poles.
    if (y < -SQRT2 || y > SQRT2) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    // Compute solution
    double theta = Math.asin(y / SQRT2);
    double cos_theta = Math.cos(theta);
    double extreme_x_for_theta = sqrt8 * cos_theta;
    // The ellipse edge is |x| = sqrt8 cos(theta). The 1e-10 slack accepts points on the boundary
    // that rounding pushed slightly outside.
    if (Math.abs(x) > extreme_x_for_theta + 1.0e-10) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    double two_theta = 2 * theta;
    double lat = Math.asin((two_theta + Math.sin(two_theta)) / Math.PI) * 57.29577951308232;
    double lon = getCentralMeridian();
    double tolerance = 1.0e-7;
    // At a pole cos(theta) is 0 and x/cos would divide by zero. Every pole point gets the central
    // meridian as its longitude instead.
    if (Math.abs(lat - 90) > tolerance && Math.abs(lat + 90) > tolerance) {
      lon += (Math.PI / sqrt8 * x / cos_theta * 57.29577951308232);
    }
    aLLPointSFCT.move2D(TLcdLonLatCoord.normalizeLon(lon), lat);
  }

  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    return true;
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    // The full rectangle is checked first so that points far outside return before asin is
    // evaluated.
    double abs_x = Math.abs(aXYPoint.getX() / aRadius);
    if (abs_x > sqrt8) {
      return false;
    }
    double y = aXYPoint.getY() / aRadius;
    if (Math.abs(y) > SQRT2) {
      return false;
    }
    double theta = Math.asin(y / SQRT2);
    double extreme_x_for_theta = sqrt8 * Math.cos(theta);
    return (abs_x <= extreme_x_for_theta + 1.0e-10);
  }


  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    double extreme_x = aRadius * sqrt8;
    double extreme_y = aRadius * SQRT2;
    aWorldBounds.move2D(-extreme_x, -extreme_y);
    aWorldBounds.setWidth(2 * extreme_x);
    aWorldBounds.setHeight(2 * extreme_y);
  }


  public double[][] boundaryLons(double aLatitude) {
    return new double[][]{{
      TLcdLonLatCoord.normalizeLon(-180 + getCentralMeridian() + 0.00001),
      TLcdLonLatCoord.normalizeLon(180 + getCentralMeridian() - 0.00001)
    }};
  }


  public double[][] boundaryLats(double aLongitude) {
    return new double[][]{{-90, 90}};
  }

  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "MollWeide_" + nf.format(getCentralMeridian());
  }

}
