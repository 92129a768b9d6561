/*
 * Maps lon/lat to sphere world coordinates with the pseudo-cylindrical equal-area Eckert IV layout
 * around a central meridian, and maps them back. The forward path gets an auxiliary angle theta
 * from latitude by Newton iteration in solveTheta, then scales its sine and cosine. The inverse
 * path recovers theta directly with asin from y, so it needs no iteration.
 * world2lonlatOnSphereSFCT and inWorldBoundsOnSphere apply the same three outline checks; the
 * first throws TLcdOutOfBoundsException and the second returns false.
 */
package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * <p>The Eckert IV projection is a pseudo-cylindrical equal-area projection.</p>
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
public class TLcdEckertIV extends ALcdCylindrical {

  private static final double xScale = 2 / Math.sqrt(22.43597501544853);   // pi * (4 + pi)
  private static final double yScale = 2 * Math.sqrt(0.43990084648844263); // pi / (4 + pi)

  /**
   * The widest row lies at theta 0, where 1 + cos theta is 2, and its half-width is xScale·2·π.
   * The height is reached at theta = π/2, where sin theta is 1.
   */
  private static final double maxAbsX = xScale * Math.PI * 2;
  private static final double maxAbsY = yScale;

  /**
   * Create a Eckert IV projection with central meridian lon coordinates 0.0
   */
  public TLcdEckertIV() {
    this(0.0);
  }

  /**
   * Create a Eckert IV  projection with central meridian lon coordinates degrees.
   *
   * @param aCentralMeridian The central meridian's lon coordinate (in degrees).
   */
  public TLcdEckertIV(double aCentralMeridian) {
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

    // Normalizing keeps the offset within one turn. For example, a central meridian of 170 with
    // lon −170 gives an offset of 20 instead of −340.
    double dlon_rad = TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getCentralMeridian()) * (Math.PI / 180);
    double theta = solveTheta(aLLHP.getY() * (Math.PI / 180));

    double x = xScale * aRadius * dlon_rad * (1 + Math.cos(theta));
    double y = yScale * aRadius * Math.sin(theta);

    aXYPointSFCT.move2D(x, y);
  }

  /**
   * Newton solves θ + sinθ·cosθ + 2·sinθ = (2+π/2)·sin(lat), whose derivative simplifies to
   * 2·cosθ·(1+cosθ). It starts at lat/2 and stops at a step of at most 1e-10 or after 30 passes.
   * For lat 0, the first step is 0 and theta stays 0.
   */
  private double solveTheta(double aLatitudeRad) {
    double f_sin_lat = (2 + Math.PI / 2) * Math.sin(aLatitudeRad);
    double theta = aLatitudeRad / 2;
    final double eps = 1e-10;
    int max_iterations = 30;
    int iteration = 0;

    double theta_diff;
    do {
      double sin_theta = Math.sin(theta);
      double cos_theta = Math.cos(theta);
      theta_diff =
          -(theta + sin_theta * cos_theta + 2 * sin_theta - f_sin_lat) /
              (2 * cos_theta * (1 + cos_theta));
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

    // The earlier |y| check keeps this ratio within [−1, 1], which asin needs.
    double sin_theta = y / yScale;
    double theta = Math.asin(sin_theta);
    double cos_theta = Math.cos(theta);

    // Rows narrow with theta, so a point inside the rectangle can still lie outside the rounded
    // outline. That case is caught here.
    double scale_x = xScale * (1 + cos_theta);
    double extreme_x = scale_x * Math.PI;
    if (abs_x > extreme_x) {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

    // Latitude comes from the same equation that solveTheta solves, evaluated directly because
    // theta is known.
    double lat = Math.asin((theta + sin_theta * (cos_theta + 2)) / (2 + Math.PI / 2)) * (180 / Math.PI);
    // The result is not normalized, so it can lie outside ±180 when the central meridian is not 0.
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

    double sin_theta = y / yScale;
    double theta = Math.asin(sin_theta);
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
    // ends, because that meridian lies on both side edges.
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


  public String toString() {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "EckertIV_" + nf.format(getCentralMeridian());
  }
}
