/*
 * A dome here is the half of a sphere above a 2D base circle lifted to a stored altitude, with the
 * sphere's centre at the circle's centre at that altitude and the circle's radius as its radius.
 * Horizontal moves, translations and 2D containment go to the base circle, while this class keeps
 * the altitude and applies it to the centre, focus point and bounds. 3D containment turns the
 * point and the lifted centre into geocentric coordinates, compares their straight-line distance
 * with the radius and rejects points below the base.
 */
package com.luciad.shape.shape3D;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.TLcdLonLatCircle;

/**
 * A dome is the upper part of a sphere defined by a base circle and the altitude of this base circle.
 * Note that the base circle is a 2D circle.
 */
public class TLcdLonLatHeightDome extends ALcdShape implements ILcd3DEditableDome, Cloneable {

  /**
   * Tolerance for the base test: a point up to 1E-5 below the altitude still counts as lying on or
   * above the base.
   */
  static final double EPSILON = 1E-5;
  static final long serialVersionUID = -2999756662046450063L;
  /**
   * Holds the horizontal position and the radius; the vertical position lives only in the altitude
   * field.
   */
  private ILcd2DEditableCircle baseCircle;
  private double altitude;

  public TLcdLonLatHeightDome() {
    this(new TLcdLonLatCircle(), 0);
  }

  /**
   * Creates a TLcdLonLatHeightDome instance with the specified 2D circle and altitude.
   *
   * @param aLonLatCircle the base circle
   * @param aAltitude the altitude of the base circle
   *
   */
  public TLcdLonLatHeightDome(TLcdLonLatCircle aLonLatCircle, double aAltitude) {
    // The circle is kept, not copied, so later changes made through the caller's reference show in
    // this dome.
    baseCircle = aLonLatCircle;
    altitude = aAltitude;
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    //Calculate the distance between aPoint and the dome's focuspoint
    TLcdGeodeticDatum datum = new TLcdGeodeticDatum();
    TLcdXYZPoint XYZpoint1 = new TLcdXYZPoint();
    TLcdXYZPoint XYZpoint2 = new TLcdXYZPoint();
    datum.llh2geocSFCT(aPoint, XYZpoint1);
    // The centre is lifted to the altitude before conversion, so the sphere is centred on the base
    // plane and not on the ellipsoid surface.
    ILcd3DEditablePoint center = baseCircle.getCenter().cloneAs3DEditablePoint();
    center.translate3D(0, 0, altitude);
    datum.llh2geocSFCT(center, XYZpoint2);
    double xPart = XYZpoint1.getX() - XYZpoint2.getX();
    double yPart = XYZpoint1.getY() - XYZpoint2.getY();
    double zPart = XYZpoint1.getZ() - XYZpoint2.getZ();
    // The squared distance is compared with the squared radius, which avoids a square root. For
    // example, radius 1000 and a point 600 away gives 360000 < 1000000, so the point is inside if
    // it is also above the base.
    double distanceSquared = xPart * xPart + yPart * yPart + zPart * zPart;
    //Check if it is within boundaries
    return (aPoint.getZ() - altitude > -EPSILON) && distanceSquared < baseCircle.getRadius() * baseCircle.getRadius();

  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return this.contains3D(new TLcdLonLatHeightPoint(aX, aY, aZ));
  }

  private void setAltitude(double aAltitude) {
    this.altitude = aAltitude;
  }

  /**
   * Gets the altitude of the base circle above the
   * surface of the reference ellipsoid.
   *
   * @return the altitude
   *
   */
  public double getAltitude() {
    return altitude;
  }

  @Override
  public void setRadius(double aRadius) {
    baseCircle.setRadius(aRadius);
  }

  @Override
  public ILcdPoint getCenter() {
    ILcd3DEditablePoint center = baseCircle.getCenter().cloneAs3DEditablePoint();
    center.translate3D(0, 0, altitude);
    return center;
  }

  @Override
  public double getRadius() {
    return baseCircle.getRadius();
  }


  @Override
  public ILcdPoint getFocusPoint() {
    ILcd3DEditablePoint focus = baseCircle.getCenter().cloneAs3DEditablePoint();
    focus.translate3D(0, 0, altitude);
    return focus;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  @Override
  public boolean contains2D(double x, double y) {
    return baseCircle.contains2D(x, y);
  }

  @Override
  public void move2D(ILcdPoint aPoint) {
    baseCircle.move2D(aPoint);
  }

  @Override
  public void move2D(double x, double y) {
    baseCircle.move2D(x, y);
  }

  @Override
  public void translate2D(double x, double y) {
    baseCircle.translate2D(x, y);
  }

  @Override
  public void move3D(ILcdPoint aPoint) {
    this.move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public void move3D(double x, double y, double z) {
    // The z value becomes the new altitude, and only x and y move the base circle.
    setAltitude(z);
    move2D(x,y);
  }

  @Override
  public void translate3D(double x, double y, double z) {
    // Vertical translation adds to the altitude; the base circle never stores a height.
    setAltitude(altitude + z);
    translate2D(x, y);
  }

  @Override
  public ILcdBounds getBounds() {
    // The circle's 2D bounds are lifted to the altitude, and the depth is set to the radius, so
    // the box reaches up to the dome's top at altitude plus radius.
    TLcdLonLatHeightBounds result = new TLcdLonLatHeightBounds(baseCircle.getBounds());
    result.translate3D(0, 0, altitude);
    result.setDepth(baseCircle.getRadius());
    return result;
  }

  @Override
  public Object clone() {
    TLcdLonLatHeightDome circle = (TLcdLonLatHeightDome) super.clone();
    // The base circle is cloned so that editing the copy leaves the original dome unchanged.
    circle.baseCircle = (ILcd2DEditableCircle) this.baseCircle.clone();
    circle.altitude = this.altitude;
    return circle;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }

    if (!super.equals(aObject)) {
      return false;
    }

    TLcdLonLatHeightDome other = (TLcdLonLatHeightDome) aObject;
    // Altitudes must match exactly, so values that differ only by rounding make the domes unequal.
    return baseCircle.equals(other.baseCircle) && this.getAltitude() == other.getAltitude();
  }

  @Override
  public int hashCode() {
    long bitsForDouble = Double.doubleToLongBits(this.getAltitude());
    return super.hashCode() ^ baseCircle.hashCode() ^ (int) (bitsForDouble ^ (bitsForDouble >>> 32));
  }

  @Override
  public String toString() {
    return getClass().getName() +
           "(baseCircle = " + baseCircle +
           ", altitude = " + this.getAltitude() +
           ")";
  }
}
