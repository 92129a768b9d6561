/*
 * Projects longitude and latitude on a sphere onto an elliptical outline and inverts the mapping.
 * projectSphere converts latitude to an auxiliary angle with a Newton solve in auxiliaryAngle,
 * then scales the longitude offset by that angle's cosine. unprojectSphere reverses this in closed
 * form from y. The ellipse has semi-axes sqrt(8) and sqrt(2) times the radius.
 * isUnprojectableSphere and unprojectSphere test points against the ellipse with the same 1e-10
 * tolerance, and computeSphereBounds returns the enclosing rectangle.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

public class TLcdMollweide
  extends ALcdCylindrical {

  private static final double SQRT_2 = Math.sqrt(2.0D);
  private static final double SQRT_8 = Math.sqrt(8.0D);
  private static final double EPSILON = 1.0E-10D;

  public TLcdMollweide() {
    this(0.0D);
  }

  public TLcdMollweide(double centralMeridian) {
    this.setCentralMeridian(centralMeridian);
  }

  @Override
  public boolean isEqualArea() {
    return false;
  }

  @Override
  public void projectSphere(ILcdPoint point, double radius, ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
    double theta = this.auxiliaryAngle(point.getY() * 0.017453292519943295D);
    double lonDiff = TLcdLonLatCoord.normalizeLon(point.getX() - this.getCentralMeridian()) * 0.017453292519943295D;
    double xFactor = SQRT_8 / 3.141592653589793D;
    double yFactor = SQRT_2;
    // At the equator theta is 0, so a point 180 degrees from the central meridian lands at x =
    // sqrt(8) * radius, the rim of the ellipse; the x extent narrows with cos(theta) toward the
    // poles.
    result.move2D(xFactor * radius * lonDiff * Math.cos(theta), yFactor * radius * Math.sin(theta));
  }

  // Newton iteration solving 2t + sin(2t) = pi * sin(latitude); returns t.
  private double auxiliaryAngle(double latitude) {
    // Each pass is a Newton step on f(a) = a + sin(a) - target, starting from the latitude. Its
    // derivative 1 + cos(a) vanishes at a = pi, the root for latitude 90, so convergence slows
    // near the poles. The loop stops once a step is at most 1e-12 or after 30 steps. At latitude 0
    // the first step is 0, so 0 is returned after one pass.
    double target = 3.141592653589793D * Math.sin(latitude);
    double angle = latitude;
    double tolerance = 1.0E-12D;
    int maxIterations = 30;
    int iterations = 0;

    double step;
    do {
      step = -(angle + Math.sin(angle) - target) / (1.0D + Math.cos(angle));
      angle += step;
    } while (Math.abs(step) > tolerance && ++iterations < maxIterations);

    return angle / 2.0D;
  }

  @Override
  public void unprojectSphere(ILcdPoint point, double radius, ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
    double x = point.getX() / radius;
    double y = point.getY() / radius;
    double value = SQRT_2;
    // Rows with |y / radius| above sqrt(2) lie outside the ellipse; this check also keeps asin's
    // argument within [-1, 1].
    if (!(y < -value) && !(y > value)) {
      double theta = Math.asin(y / SQRT_2);
      double cosTheta = Math.cos(theta);
      double maxX = SQRT_8 * cosTheta;
      // Uses the same 1e-10 slack as isUnprojectableSphere, so rim points accepted there also
      // unproject here.
      if (Math.abs(x) > maxX + 1.0E-10D) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      } else {
        // value is reused for 2 * theta. At y = 0, theta and latitude are 0, and x = sqrt(8) gives
        // a longitude offset of pi radians, which is 180 degrees.
        value = 2.0D * theta;
        double latitude = Math.asin((value + Math.sin(value)) / 3.141592653589793D) * 57.29577951308232D;
        double longitude = this.getCentralMeridian();
        double poleTolerance = 1.0E-7D;
        // Within 1e-7 degrees of a pole cos(theta) is near zero, so the division is skipped and
        // the longitude is the central meridian.
        if (Math.abs(latitude - 90.0D) > 1.0E-7D && Math.abs(latitude + 90.0D) > 1.0E-7D) {
          longitude += 3.141592653589793D / SQRT_8 * x / cosTheta * 57.29577951308232D;
        }

        result.move2D(longitude, latitude);
      }
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean isInDomain(ILcdPoint point) {
    return true;
  }

  @Override
  public boolean isUnprojectableSphere(ILcdPoint point, double radius) {
    // The early exits keep asin's argument in range before the exact ellipse test.
    double absX = Math.abs(point.getX() / radius);
    if (absX > SQRT_8) {
      return false;
    } else {
      double y = point.getY() / radius;
      if (Math.abs(y) > SQRT_2) {
        return false;
      } else {
        double theta = Math.asin(y / SQRT_2);
        return absX <= SQRT_8 * Math.cos(theta) + 1.0E-10D;
      }
    }
  }

  @Override
  public void computeSphereBounds(double radius, ILcd2DEditableBounds bounds) {
    // This rectangle encloses the ellipse; its corners are not unprojectable.
    double halfWidth = radius * SQRT_8;
    double halfHeight = radius * SQRT_2;
    bounds.move2D(-halfWidth, -halfHeight);
    bounds.setWidth(2.0D * halfWidth);
    bounds.setHeight(2.0D * halfHeight);
  }

  @Override
  public double[][] getLongitudeRanges(double radius) {
    return new double[][]{{TLcdLonLatCoord.normalizeLon(-180.0D + this.getCentralMeridian() + 1.0E-5D), TLcdLonLatCoord.normalizeLon(180.0D + this
      .getCentralMeridian() - 1.0E-5D)}};
  }

  @Override
  public double[][] getLatitudeRanges(double radius) {
    return new double[][]{{-90.0D, 90.0D}};
  }

  @Override
  public String toString() {
    NumberFormat format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(5);
    return "MollWeide" + "_" + format.format(this.getCentralMeridian());
  }
}
