/*
 * Keeps a 2D point as two float fields. Every double it receives, in the constructors and in
 * move2D, is narrowed to float, and getX and getY widen the stored value back to double.
 * Containment tests narrow the query to float before comparing, so they match the stored, rounded
 * value rather than the caller's original double.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import java.awt.Point;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;

/**
 * {@code FloatPoint2D} is a 2D-point that stores its coordinates as <code>float</code>-values to reduce its memory footprint.
 * The drawback of compacting a <code>double</code> coordinate into a <code>float</code> is that the coordinate
 * will lose precision.
 */
public class FloatPoint2D extends AbstractPoint2D implements ILcd2DEditablePoint {

  static final long serialVersionUID = 4081876254524235874L;

  /**
   * Floats hold about seven significant digits; for example 0.1 is kept as 0.10000000149011612,
   * which is what getX then returns.
   */
  private float xCoord;
  private float yCoord;

  public FloatPoint2D() {
    this(0.0, 0.0);
  }

  public FloatPoint2D(Point p) {
    this(p.x, p.y);
  }

  public FloatPoint2D(ILcdPoint p) {
    this(p.getX(), p.getY());
  }

  public FloatPoint2D(double x, double y) {
    xCoord = (float) x;
    yCoord = (float) y;
  }

  public void move2D(double x, double y) {
    xCoord = (float) x;
    yCoord = (float) y;
  }

  public final double getX() {
    return xCoord;
  }

  public final double getY() {
    return yCoord;
  }

  public String toString() {
    return getClass().getName() + "[x =" + xCoord + ",y =" + yCoord + "]";
  }

  public Object clone() {
    return super.clone();
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return (ILcd2DEditablePoint) clone();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new Point3D(this);
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new RectBounds2D((ILcdBounds) this);
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds((ILcdBounds) this);
  }

  /**
   * Because the query is cast first, contains2D(0.1, y) is true for a point built from 0.1, even
   * though getX() == 0.1 is false.
   */
  public boolean contains2D(double aX, double aY) {
    return (float) aX == xCoord && (float) aY == yCoord;
  }

  /**
   * True only for a zero-sized rectangle lying exactly at this point, after float rounding of all
   * four values.
   */
  public boolean contains2D(double aX, double aY, double aWidth, double aHeight) {
    return (float) aX == xCoord && (float) aY == yCoord && (float) aWidth == 0.0 && (float) aHeight == 0.0;
  }

}
