package com.luciad.projection;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Implements the Miller Cylindrical projection.
 */
public class TLcdMillerCylindrical extends ALcdCylindrical {
  /**
   * Half the circumference on a unit sphere is used to derive the x limit of +-R*pi.
   */
  private final double halfCircumference = Math.PI;
  /**
   * The y of the pole on a unit sphere is finite for Miller because of the 0.8 factor. It is used
   * as the y limit.
   */
  private final double maxYFactor = millerY(Math.PI / 2, 1);

  /**
   * Instantiates a new Miller Cylindrical projection with central meridian at 0 degrees.
   */
  public TLcdMillerCylindrical() {
    this(0);
  }

  /**
   * Instantiates a new Miller Cylindrical projection with a given central meridian.
   *
   * @param aCentralMeridian The new central meridian in degrees.
   */
  public TLcdMillerCylindrical(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }

  /**
   * Computes the world coordinates of a lon-lat point on a sphere with known radius.
   *
   */
  public void lonlatheight2worldOnSphereSFCT(ILcdPoint aLLHP, double aRadius, ILcd2DEditablePoint aXYPointSFCT) throws TLcdOutOfBoundsException {
    // The longitude offset is normalized to stay within a single copy of the map in x.
    double dlon = TLcdLonLatCoord.normalizeLon(aLLHP.getX() - getCentralMeridian());
    double x = aRadius * dlon * 0.017453292519943295;
    double y = millerY(aLLHP.getY() * 0.017453292519943295, aRadius);
    aXYPointSFCT.move2D(x, y);
  }

  /**
   * Returns the y coordinate of a latitude in radians, mapped on a sphere with known radius.
   */
  private double millerY(double aLatitudeRadians, double aRadius) {
    double t = Math.sin(0.80 * aLatitudeRadians);
    // This equals 1.25 * R * atanh(sin(0.8 lat)). At lat 90 degrees it is about 2.30 R, rather
    // than infinity as in Mercator.
    return aRadius / 1.6 * Math.log((1 + t) / (1 - t));
  }

  /**
   * Returns lon-lat coordinates of the world coordinates, part of a sphere with known radius.
   *
   */
  public void world2lonlatOnSphereSFCT(ILcdPoint aXYPoint, double aRadius, ILcd2DEditablePoint aLLPointSFCT) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(aXYPoint, aRadius)) {
      // This is the inverse of millerY: lat = 2.5*atan(exp(0.8y/R)) - 5pi/8. For y = 0 it gives
      // 2.5*pi/4 - 5pi/8 = 0.
      double lat = (2.5 * Math.atan(Math.exp(0.80 * aXYPoint.getY() / aRadius)) - 5 * Math.PI / 8) * 57.29577951308232;
      // Unlike the forward method, the longitude here is not normalized, so it can lie outside
      // [-180, 180].
      double lon = getCentralMeridian() + (aXYPoint.getX() / aRadius) * 57.29577951308232;
      aLLPointSFCT.move2D(lon, lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }

  }

  /**
   * Every latitude maps to a finite y, so no lon-lat point is rejected.
   */
  public boolean inLonLatBounds(ILcdPoint aLLHP) {
    return true;
  }

  public boolean inWorldBoundsOnSphere(ILcdPoint aXYPoint, double aRadius) {
    double x = aXYPoint.getX();
    double y = aXYPoint.getY();
    double extremumX = aRadius * halfCircumference;
    double extremumY = aRadius * maxYFactor;
    return x >= -extremumX &&
           x <= extremumX &&
           y >= -extremumY &&
           y <= extremumY;
  }

  public void world2DEditableBoundsOnSphereSFCT(double aRadius, ILcd2DEditableBounds aWorldBounds) {
    double extreme_x = halfCircumference * aRadius;
    double extreme_y = maxYFactor * aRadius;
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
    return "MillerCylindrical_" + nf.format(getCentralMeridian());
  }
}
