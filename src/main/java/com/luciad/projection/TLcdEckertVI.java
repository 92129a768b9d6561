/*
 * Maps lon/lat to sphere world coordinates with the Eckert VI equal-area layout around a central
 * meridian, and maps them back. The forward path solves for an auxiliary angle theta in solveTheta
 * with Newton steps. y is linear in theta, so the inverse gets theta by plain division.
 * world2lonlatOnSphereSFCT and inWorldBoundsOnSphere share the same rectangle and outline tests;
 * one throws, the other returns false.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>The Eckert VI projection is a pseudo-cylindrical equal-area projection.</p>
 *
 * <p>Parameters:</p>
 * <dl>
 * <dt>Central meridian</dt>
 * <dd>The main longitude of the map projection is called the central
 * meridian and normalized in degrees.
 * </dd>
 * </dl>

 * @see ALcdProjection
 * @see ALcdCylindrical
 *
 */
public class TLcdEckertVI extends ALcdCylindrical {

  private static final double xScale = 1 / Math.sqrt(5.141592653589793); // 2 + pi
  private static final double yScale = 2 * xScale;

  /**
   * The widest row is at theta 0, with half-width xScale·2·π. The top is at theta = π/2, where y =
   * yScale·π/2 = xScale·π.
   */
  private static final double maxAbsX = xScale * Math.PI * 2;
  private static final double maxAbsY = xScale * Math.PI;

  /**
   * Create a Eckert VI projection with central meridian lon coordinates 0.0
   */
  public TLcdEckertVI() {
    this(0.0);
  }

  /**
   * Create a Eckert VI  projection with central meridian lon coordinates degrees.
   *
   * @param aCentralMeridian The central meridian's lon coordinate (in degrees).
   */
  public TLcdEckertVI(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }

  /*
   * @see com.luciad.projection.ILcdProjection#isAllInBounds
   */
  public boolean isAllInBounds() {
    return false;
  }

  /*
   * @see com.luciad.projection.ILcdProjection#lonlatheight2worldOnSphereSFCT
   */
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT)
      throws TLcdOutOfBoundsException {

    // Normalizing the offset puts points just across the antimeridian from the central meridian at
    // the far edge.
    double dlon_rad = TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getCentralMeridian()) * (Math.PI / 180);
    double theta = solveTheta(aLLHP.getY() * (Math.PI / 180));

    double x = xScale * aRadius * dlon_rad * (1 + Math.cos(theta));
    double y = yScale * aRadius * theta;

    aXYPointSFCT.move2D(x, y);
  }

  /**
   * Newton solves θ + sinθ = (1+π/2)·sin(lat), whose derivative is 1 + cosθ. It starts at lat and
   * stops when a step is at most 1e-10 or after 30 passes.
   */
  private double solveTheta(double aLatitudeRad) {
    double f_sin_lat = (1 + Math.PI / 2) * Math.sin(aLatitudeRad);
    double theta = aLatitudeRad;
    final double eps = 1e-10;
    int max_iterations = 30;
    int iteration = 0;

    double theta_diff;
    do {
      double sin_theta = Math.sin(theta);
      double cos_theta = Math.cos(theta);
      theta_diff =
          -(theta + sin_theta - f_sin_lat) /
              (1 + cos_theta);
      theta += theta_diff;
      iteration++;
    } while (Math.abs(theta_diff) > eps && iteration < max_iterations);

    return theta;
  }

  /*
   * @see com.luciad.projection.ILcdProjection#world2lonlatOnSphereSFCT
   */
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT)
      throws TLcdOutOfBoundsException {

    double x = aXYPoint.getX() / aRadius;
    double y = aXYPoint.getY() / aRadius;

    double abs_x = Math.abs(x);
    if (abs_x > maxAbsX) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
    if (Math.abs(y) > maxAbsY) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // This undoes y = yScale·θ. The |y| check keeps theta within ±π/2.
    double theta = y / yScale;
    double cos_theta = Math.cos(theta);

    // The half-width of the row at this theta is scale_x·π. Points past it lie outside the rounded
    // outline.
    double scale_x = xScale * (1 + cos_theta);
    double extreme_x = scale_x * Math.PI;
    if (abs_x > extreme_x) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    double sin_theta = Math.sin(theta);
    double sin_lat = (theta + sin_theta) / (1 + Math.PI / 2);
    double lat;
    // Rounding can push the ratio slightly past ±1 near the poles. It is then clamped to ±90
    // instead of letting asin return NaN.
    if (Math.abs(sin_lat) <= 1) {
      lat = Math.asin(sin_lat) * (180 / Math.PI);
    } else if (sin_lat >= 0) {
      lat = 90.0;
    } else {
      lat = -90.0;
    }
    // The longitude is not normalized, so it can exceed ±180 when the central meridian is not 0.
    double lon = getCentralMeridian() + x / scale_x * (180 / Math.PI);

    aLLPointSFCT.move2D(lon, lat);
  }

  /*
   * @see com.luciad.projection.ILcdBoundsProjection#inLonLatBounds
   */
  public boolean inLonLatBounds(ILcdPoint aLLHP) {

    // Every latitude and longitude has an image.
    return true;
  }

  /*
   * @see com.luciad.projection.ILcdProjection#inWorldBoundsOnSphere
   */
  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double x = aXYPoint.getX() / aRadius;
    double y = aXYPoint.getY() / aRadius;

    double abs_x = Math.abs(x);
    if (abs_x > maxAbsX) {
      return false;
    }
    if (Math.abs(y) > maxAbsY) {
      return false;
    }

    double theta = y / yScale;
    double cos_theta = Math.cos(theta);

    double scale_x = xScale * (1 + cos_theta);
    double extreme_x = scale_x * Math.PI;
    if (abs_x > extreme_x) {
      return false;
    }
    return true;
  }

  /*
   * @see com.luciad.projection.ILcdProjection#world2DEditableBoundsOnSphereSFCT
   */
  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    double extreme_x = maxAbsX * aRadius;
    double extreme_y = maxAbsY * aRadius;

    aWorldBounds.move2D(-extreme_x, -extreme_y);
    aWorldBounds.setWidth(2 * extreme_x);
    aWorldBounds.setHeight(2 * extreme_y);
  }

  /*
   * @see com.luciad.projection.ILcdBoundsProjection#boundaryLons
   */
  public double[][] boundaryLons(double aLatitude) {
    // The interval is kept 1e-5 inside the antimeridian opposite the central meridian at both
    // ends, because that meridian forms both side edges.
    return new double[][]{
        {
            TLcdLonLatCoord.normalizeLon(-180 + getCentralMeridian() + 1.0e-5),
            TLcdLonLatCoord.normalizeLon(180 + getCentralMeridian() - 1.0e-5)
        }
    };
  }

  /*
   * @see com.luciad.projection.ILcdBoundsProjection#boundaryLats
   */
  public double[][] boundaryLats(double aLongitude) {
    return new double[][]{
        {
            -90.0, 90.0
        }
    };
  }


  /**
   * Only the central meridian identifies the projection, and it is shown with up to five fraction
   * digits.
   */
  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "EckertVI_" + nf.format(getCentralMeridian());
  }
}
