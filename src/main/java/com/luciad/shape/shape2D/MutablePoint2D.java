package com.luciad.shape.shape2D;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import java.awt.Point;

/**
 * Defines a 2D point with <code>x</code> and <code>y</code> coordinates that can both be changed.
 * <p>
 * The double data type is used for the coordinates.
 * </p>
 */
public class MutablePoint2D extends AbstractPoint2D implements ILcd2DEditablePoint {

  static final long serialVersionUID = 3229940571455455880L;
  private double fX;
  private double fY;

  /**
   * Constructor.
   * <p>The x and y coordinates are set to <code>0.0</code>.</p>
   */
  public MutablePoint2D() {
    this(0.0d, 0.0d);
  }

  /**
   * Constructor.
   * <p>The x and y coordinates take the values of the specified java.awt.Point object.</p>
   *
   * @param aPoint A point having 2D coordinates that can be used to set the coordinates of this new point.
   */
  public MutablePoint2D(Point aPoint) {
    // The int coordinates of the AWT point widen to double without loss.
    this(aPoint.x, aPoint.y);
  }

  /**
   * Constructor.
   * <p>The x and y coordinates take the values of the specified Point2 object.</p>
   *
   * @param aPoint2 The point that is used to set the coordinates of this new point.
   */
  public MutablePoint2D(com.luciad.shape.ILcdPoint aPoint2) {
    // Copies the coordinates once. Later changes to aPoint2 are not reflected here.
    this(aPoint2.getX(), aPoint2.getY());
  }

  /**
   * Constructor that takes the x and y coordinates directly.
   */
  public MutablePoint2D(double x, double y) {
    fX = x;
    fY = y;
  }

  /**
   * Changes the values of the <code>x</code> and <code>y</code> coordinates of the point.
   *
   * @param x The new value of the <code>x</code> coordinate.
   * @param y The new value of the <code>y</code> coordinate.
   */
  public void move2D(double x, double y) {
    fX = x;
    fY = y;
  }


  public final double getX() {
    return fX;
  }

  public final double getY() {
    return fY;
  }

  /**
   * Returns a clone of this point as an instance of <code>MutablePoint2D2</code>.
   * <p>
   * If this method is called on an instance of <code>MutablePoint2D</code>, a new <code>MutablePoint2D</code>
   * with the same coordinates is returned; otherwise the <code>clone()</code> method is used.
   * </p>
   *
   * @return The clone.
   */
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // The exact class is compared, not instanceof. A subclass goes through clone() so the copy
    // keeps its runtime type and any extra fields.
    if (getClass().equals(MutablePoint2D.class)) {
      return new MutablePoint2D(this);
    } else {
      // Assumes clone() of a subclass yields a MutablePoint2D2. Otherwise the cast throws
      // ClassCastException.
      return (ILcd2DEditablePoint) clone();
    }
  }

  public com.luciad.shape.shape3D.ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new com.luciad.shape.geodesic.Point3D(this);
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdXYBounds((com.luciad.shape.ILcdBounds) this);
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds((com.luciad.shape.ILcdBounds) this);
  }

}
