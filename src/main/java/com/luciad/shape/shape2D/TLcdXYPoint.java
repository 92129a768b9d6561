/*
 * Holds a mutable Cartesian point as two doubles, built from an AWT Point, another ILcdPoint, or
 * raw coordinates. move2D overwrites both coordinates. The cloneAs methods build new 2D or 3D
 * points or bounds from the current values.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.awt.Point;

public class TLcdXYPoint extends ALcd2DEditablePoint implements ILcd2DEditablePoint {

  static final long serialVersionUID = 3229940571455455880L;

  protected double fX;
  protected double fY;

  public TLcdXYPoint() {
    this(0, 0);
  }

  public TLcdXYPoint(Point aPoint) {
    // AWT's int coordinates widen to double without loss.
    this(aPoint.x, aPoint.y);
  }

  public TLcdXYPoint(ILcdPoint aPoint) {
    this(aPoint.getX(), aPoint.getY());
  }

  public TLcdXYPoint(double aX, double aY) {
    super();
    fX = aX;
    fY = aY;
  }

  public void move2D(double aX, double aY) {
    fX = aX;
    fY = aY;
  }

  /**
   * Returns the X coordinate of this TLcdXYPoint.
   *
   * @return the X coordinate of this TLcdXYPoint.
   */
  public final double getX() {
    return fX;
  }

  /**
   * Returns the Y coordinate of this TLcdXYPoint.
   *
   * @return the Y coordinate of this TLcdXYPoint.
   */
  public final double getY() {
    return fY;
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // Only an exact TLcdXYPoint is copied through the constructor; a subclass goes through clone
    // instead, rather than being narrowed to a plain TLcdXYPoint.
    if (getClass().equals(TLcdXYPoint.class)) {
      return new TLcdXYPoint(this);
    } else {
      return (ILcd2DEditablePoint) clone();
    }
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdXYZPoint(this);
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // The cast selects the bounds-copying constructor rather than the point one.
    return new TLcdXYBounds((ILcdBounds) this);
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds((ILcdBounds) this);
  }
}
