/*
 * Maps longitude and latitude linearly onto a plane. x is the longitude offset from the central
 * meridian, and y is the latitude, both converted to radians and multiplied by the scale.
 * toGeodetic reverses this mapping only for points inside the rectangle that isInverseDefined
 * checks, which is the same rectangle fillSphereBounds reports. Both directions wrap longitudes
 * with normalizeLon, so the central meridian lands on x = 0.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

public class TLcdSimpleRectangular extends ALcdCylindrical {

  /**
   * Creates a Simple Rectangular projection with zero central meridian.
   */
  public TLcdSimpleRectangular() {
    this(0);
  }

  /**
   * Creates a Simple Rectangular projection with the given central meridian.
   *
   * @param aCentralMeridian the central meridian in degrees
   */
  public TLcdSimpleRectangular(double aCentralMeridian) {
    setCentralMeridian(aCentralMeridian);
  }

  @Override
  public void toProjected(ILcdPoint aGeo, double aScale, ILcd2DEditablePoint aProjectedContainer) throws TLcdOutOfBoundsException {
    // 0.017453292519943295 is π/180. Example: central meridian 10, point (40, 30), scale 1 gives x
    // = 30·π/180 ≈ 0.5236 and y ≈ 0.5236.
    aProjectedContainer.move2D(
            aScale * TLcdLonLatCoord.normalizeLon(aGeo.getX() - getCentralMeridian()) * 0.017453292519943295,
            aScale * aGeo.getY() * 0.017453292519943295
    );
  }

  @Override
  public void toGeodetic(ILcdPoint aProjected, double aScale, ILcd2DEditablePoint aGeodeticContainer) throws TLcdOutOfBoundsException {
    // Points outside the box of ±π·scale by ±π/2·scale are rejected with the shared exception, so
    // no latitude beyond ±90 is produced.
    if (isInverseDefined(aProjected, aScale)) {
      // 57.29577951308232 is 180/π, which undoes the radian conversion of toProjected. The central
      // meridian is then added back and the sum wrapped.
      double lat = 57.29577951308232 * aProjected.getY() / aScale;
      aGeodeticContainer.move2D(TLcdLonLatCoord.normalizeLon(57.29577951308232 * aProjected.getX() / aScale + getCentralMeridian()), lat);
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean isEqualArea() {
    return true;
  }

  @Override
  public boolean isConformal() {
    return true;
  }

  @Override
  public boolean isInDomain(ILcdPoint aGeo) {
    return true;
  }

  @Override
  public double[][] getXRange(double aLongitude) {
    // Returns one interval spanning the whole longitude circle around the central meridian,
    // whatever the argument. The start is nudged just east of the meridian opposite the central
    // one.
    double center = TLcdLonLatCoord.normalizeLon(-180 + getCentralMeridian() + 5e-06);
    double delta = TLcdLonLatCoord.normalizeLon(180 + getCentralMeridian());
    return new double[][] {{center, delta}};
  }

  @Override
  public double[][] getYRange(double aLatitude) {
    return new double[][] {{-90, 90}};
  }

  @Override
  public void fillSphereBounds(double aRadius, ILcd2DEditableBounds aContainer) {
    // The lower-left corner (−π·r, −π/2·r) and the size 2π·r by π·r match the limits in
    // isInverseDefined.
    aContainer.move2D(-Math.PI * aRadius, -Math.PI / 2 * aRadius);
    aContainer.setWidth(2 * Math.PI * aRadius);
    aContainer.setHeight(Math.PI * aRadius);
  }

  @Override
  public boolean isInverseDefined(ILcdPoint aProjected, double aRadius) {
    // All four bounds are inclusive, so points exactly on the edge can still be inverted.
    return (aProjected.getX() >= -aRadius * Math.PI) &&
           (aProjected.getX() <= aRadius * Math.PI) &&
           (aProjected.getY() >= -aRadius * Math.PI / 2) &&
           (aProjected.getY() <= aRadius * Math.PI / 2);
  }

  @Override
  public String toString() {
    // A new formatter is built on each call, using the default locale and at most five fraction
    // digits.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(5);
    return "Rectangular" + nf.format(getCentralMeridian());
  }
}
