/*
 * Converts longitude and latitude in degrees to points on a sphere and back. x grows linearly with
 * the longitude offset from the central meridian. y follows a logarithmic function of latitude
 * that stays finite at the poles. The projection inverse, the unprojectable test and the bounds
 * all use POLE_Y, the ordinate of latitude 90 on a unit sphere, so the valid rectangle extends pi
 * and POLE_Y times the radius on each side.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

public class TLcdMillerCylindrical
  extends ALcdCylindrical {

  private final double PI = 3.141592653589793D;
  /**
   * Computed once with radius 1 and scaled by the radius wherever it is used; sin(0.8 * pi/2) is
   * below 1, so the logarithm stays finite and the value is about 2.303.
   */
  private final double POLE_Y = millerY(1.5707963267948966D, 1.0D);

  public TLcdMillerCylindrical() {
    this(0.0D);
  }

  public TLcdMillerCylindrical(double centralMeridian) {
    this.setCentralMeridian(centralMeridian);
  }

  @Override
  public boolean isEqualArea() {
    return false;
  }

  @Override
  public void projectSphere(ILcdPoint point, double radius, ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
    // The longitude offset is normalized before it is converted to radians, so points across the
    // antimeridian wrap back into the pi * radius half-width.
    result.move2D(radius * TLcdLonLatCoord.normalizeLon(point.getX() - this.getCentralMeridian()) * 0.017453292519943295D,
                  this.millerY(point.getY() * 0.017453292519943295D, radius));
  }

  // Miller ordinate for a latitude given in radians.
  private double millerY(double latitude, double radius) {
    // The parameter is reused to hold s = sin(0.8 * latitude); ln((1+s)/(1-s)) / 1.6 is 0 at
    // latitude 0 and odd in latitude, so southern ordinates mirror northern ones.
    latitude = Math.sin(0.8D * latitude);
    return radius / 1.6D * Math.log((1.0D + latitude) / (1.0D - latitude));
  }

  @Override
  public void unprojectSphere(ILcdPoint point, double radius, ILcd2DEditablePoint result) throws TLcdOutOfBoundsException {
    if (this.isUnprojectableSphere(point, radius)) {
      // Inverts millerY: for y = 0 the atan term is pi/4, and 2.5 times pi/4 equals the subtracted
      // constant, so latitude comes out 0.
      double latitude = (2.5D * Math.atan(Math.exp(0.8D * point.getY() / radius)) - 1.9634954084936207D) * 57.29577951308232D;
      // The longitude is not normalized, so with central meridian 30 and x = pi * radius the
      // result is 210.
      result.move2D(this.getCentralMeridian() + point.getX() / radius * 57.29577951308232D, latitude);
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
    double x = point.getX();
    double y = point.getY();
    // Same rectangle as computeSphereBounds, edges included.
    double maxX = radius * 3.141592653589793D;
    double maxY = radius * this.POLE_Y;
    return x >= -maxX && x <= maxX && y >= -maxY && y <= maxY;
  }

  @Override
  public void computeSphereBounds(double radius, ILcd2DEditableBounds bounds) {
    double halfWidth = 3.141592653589793D * radius;
    double halfHeight = this.POLE_Y * radius;
    bounds.move2D(-halfWidth, -halfHeight);
    bounds.setWidth(2.0D * halfWidth);
    bounds.setHeight(2.0D * halfHeight);
  }

  @Override
  public double[][] getLongitudeRanges(double radius) {
    // Both ends sit 1e-5 degrees inside the meridian opposite the central meridian.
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
    return "MillerCylindrical" + "_" + format.format(this.getCentralMeridian());
  }
}
