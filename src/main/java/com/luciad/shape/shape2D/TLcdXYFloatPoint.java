package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.awt.Point;

/**
 * General-purpose implementation of a 2D editable XY point with X-Y coordinates. This
 * implementation uses float rather than double coordinates for these points.
 */
public class TLcdXYFloatPoint extends ALcd2DEditablePoint implements ILcd2DEditablePoint {
  /**
   * Uniquely identifies a serialized version of this class. Do not modify!
   */
  static final long serialVersionUID = 4081876254524235874L;

  /**
   * Fields are protected so subclasses can read them directly; getX and getY widen them back to
   * double.
   */
  protected float fX;
  protected float fY;

  public TLcdXYFloatPoint() {
    this(0, 0);
  }

  public TLcdXYFloatPoint(Point aPoint) {
    // Integer AWT coordinates become float exactly only up to 2^24 in magnitude.
    this(aPoint.x, aPoint.y);
  }

  public TLcdXYFloatPoint(ILcdPoint aPoint) {
    this(aPoint.getX(), aPoint.getY());
  }

  public TLcdXYFloatPoint(double aX, double aY) {
    fX = (float) aX;
    fY = (float) aY;
  }

  public void move2D(double aX, double aY) {
    fX = (float) aX;
    fY = (float) aY;
  }

  public final double getX() {
    return fX;
  }

  public final double getY() {
    return fY;
  }

  public String toString() {
    return getClass().getName() + "[x =" + fX + ",y =" + fY + "]";
  }

  public Object clone() {
    return super.clone();
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return (ILcd2DEditablePoint) clone();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint(this);
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdXYFloatBounds((ILcdBounds) this);
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds((ILcdBounds) this);
  }

  /**
   * Returns <code>true</code> if this point shares its location with the given coordinates,
   * compared at float precision, <code>false</code> otherwise.
   *
   * @param aX x-coordinate.
   * @param aY y-coordinate.
   * @return true if this point is located at the given coordinates; false otherwise.
   */
  public boolean contains2D(double aX, double aY) {
    // Both sides are compared at float precision, so a double that rounds to the stored float
    // counts as a match.
    return fX == (float) aX && fY == (float) aY;
  }

  public boolean contains2D(double aX, double aY,
      double aWidth, double aHeight) {
    // Only a zero-size rectangle placed exactly on this point is contained, with each value first
    // rounded to float.
    return ((float) aX == fX &&
            (float) aY == fY &&
            (float) aWidth == (float) 0.0 &&
            (float) aHeight == (float) 0.0);
  }
}
