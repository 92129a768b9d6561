/*
 * Stores an ellipse on an ellipsoid as a lon-lat center, two semi-axes and a rotation angle, while
 * the superclass, given the ellipsoid, supplies the geometry by reading these getters. Each setter
 * validates and stores its value and then calls changed(), which clears the cache and invalidates
 * the bounds so nothing computed from the old values is reused. The center is always a point of
 * its own, built from copied coordinates or cloned, so two ellipses never share it.
 */
package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.shape.shape2D.ALin2DEditableLonLatEllipse;
import com.luciad.shape.ILcdPoint;

/**
 * An editable ellipse on an ellipsoid: its center is a lon-lat point (in degrees), its semi-axes A
 * and B are geodesic distances in meters, and its rotation angle (in degrees, counter-clockwise
 * from East) is that of the A axis.
 */
public class TLcdLonLatEllipse extends ALin2DEditableLonLatEllipse {

  /**
   * Created in every constructor, never taken over from the caller.
   */
  private ILcd2DEditablePoint fCenter;
  private double fA;
  private double fB;
  private double fRotAngle;

  /**
   * Creates an ellipse on the default ellipsoid with its center at (0,0), semi-axes 0 and rotation 0.
   *
   * @see TLcdEllipsoid#DEFAULT
   */
  public TLcdLonLatEllipse() {
    super(TLcdEllipsoid.DEFAULT);
    // The semi-axes and rotation keep their field defaults of 0, so this constructor has no axis
    // to check.
    fCenter = new TLcdLonLatPoint(0, 0);
  }

  /**
   * Creates an ellipse around a center given in degrees.
   *
   * @param aCenterLon the longitude of the center, in degrees
   * @param aCenterLat the latitude of the center, in degrees
   * @param aA         the semi-axis A, in meters
   * @param aB         the semi-axis B, in meters
   * @param aRotAngle  the rotation angle of the A axis, in degrees
   * @param aEllipsoid the ellipsoid on which the ellipse is defined
   */
  public TLcdLonLatEllipse(double aCenterLon, double aCenterLat, double aA, double aB, double aRotAngle, ILcdEllipsoid aEllipsoid) {
    super(aEllipsoid);
    // Both axes are checked before any field is set; a value such as -2.0 throws
    // IllegalArgumentException, while 0.0 is accepted.
    checkAxis(aA);
    checkAxis(aB);
    fCenter = new TLcdLonLatPoint(aCenterLon, aCenterLat);
    fA = aA;
    fB = aB;
    fRotAngle = aRotAngle;
  }

  /**
   * Creates an ellipse around the given center; the center's coordinates are copied.
   *
   * @param aCenter    the center, in degrees
   * @param aA         the semi-axis A, in meters
   * @param aB         the semi-axis B, in meters
   * @param aRotAngle  the rotation angle of the A axis, in degrees
   * @param aEllipsoid the ellipsoid on which the ellipse is defined
   */
  public TLcdLonLatEllipse(ILcdPoint aCenter, double aA, double aB, double aRotAngle, ILcdEllipsoid aEllipsoid) {
    this(aCenter.getX(), aCenter.getY(), aA, aB, aRotAngle, aEllipsoid);
  }

  /**
   * Creates a copy of the given ellipse: the same center, dimensions and angles on the same ellipsoid.
   *
   * @param aEllipse the ellipse to copy
   */
  public TLcdLonLatEllipse(TLcdLonLatEllipse aEllipse) {
    // Goes through the coordinate constructor, so the copy gets a new center point rather than the
    // source's.
    this(aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), aEllipse.getEllipsoid());
  }

  private static void checkAxis(double aAxis) {
    if (aAxis < 0.0) {
      throw new IllegalArgumentException("Invalid length of a semi-axis, " + aAxis + ": an ellipse cannot have a negative semi-axis.");
    }
  }

  @Override
  public ILcd2DEditablePoint getCenter() {
    return fCenter;
  }

  @Override
  public double getA() {
    return fA;
  }

  @Override
  public void setA(double aA) {
    checkAxis(aA);
    fA = aA;
    changed();
  }

  @Override
  public double getB() {
    return fB;
  }

  @Override
  public void setB(double aB) {
    checkAxis(aB);
    fB = aB;
    changed();
  }

  @Override
  public double getRotAngle() {
    return fRotAngle;
  }

  @Override
  public void setRotAngle(double aRotAngle) {
    fRotAngle = aRotAngle;
    changed();
  }

  /**
   * Called only after the new value is stored, so whatever is recomputed later sees the new value.
   */
  private void changed() {
    clearCache();
    invalidateBounds();
  }

  /**
   * Returns a copy of this ellipse with its own center point.
   */
  @Override
  public Object clone() {
    TLcdLonLatEllipse clone = (TLcdLonLatEllipse) super.clone();
    // The clone gets its own center point, so moving the copy leaves this ellipse in place.
    clone.fCenter = (ILcd2DEditablePoint) fCenter.clone();
    return clone;
  }
}
