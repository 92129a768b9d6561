/*
 * Holds a mutable 3D point in three double fields, set from explicit values or copied from another
 * point. The clone methods return a new Point3D when the class is exactly Point3D and defer to
 * clone() for subclasses, while the bounds methods wrap the point in new 2D or 3D bounds objects.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
/**
 * Point with directly stored double coordinates; move3D overwrites all three.
 */
public class Point3D extends AbstractPoint3D implements ILcd3DEditablePoint {

  static final long serialVersionUID = -3533017370381495318L;

  /**
   * The zero initializers are always overwritten, since every constructor ends in the three-value
   * one.
   */
  private double fX = 0, fY = 0, fZ = 0;

  public Point3D() {
    this(0, 0, 0);
  }

  public Point3D(com.luciad.shape.ILcdPoint aPoint2) {
    this(aPoint2.getX(), aPoint2.getY(), aPoint2.getZ());
  }

  /**
   * X and Y come from the given point, but its Z is replaced: a point at (4, 5, 9) with aZ 2 gives
   * (4, 5, 2).
   */
  public Point3D(com.luciad.shape.ILcdPoint aPoint2, double aZ) {
    this(aPoint2.getX(), aPoint2.getY(), aZ);
  }

  public Point3D(double aX, double aY, double aZ) {
    fX = aX;
    fY = aY;
    fZ = aZ;
  }

  public void move3D(double aX, double aY, double aZ) {
    fX = aX;
    fY = aY;
    fZ = aZ;
  }

  public final double getX() {
    return fX;
  }

  public final double getY() {
    return fY;
  }

  public final double getZ() {
    return fZ;
  }

  public com.luciad.shape.shape2D.ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // Only an exact Point3D is copied by constructor; subclasses go through clone() so that their
    // extra state is kept.
    if (getClass().equals(Point3D.class)) {
      // The copy keeps Z as well, even though the result is typed as a 2D point.
      return new Point3D(this);
    }
    else {
      return (com.luciad.shape.shape2D.ILcd2DEditablePoint) clone();
    }
  }

  /**
   * The same exact-class test as cloneAs2DEditablePoint applies here.
   */
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    if (getClass().equals(Point3D.class)) {
      return new Point3D(this);
    }
    else {
      return (ILcd3DEditablePoint) clone();
    }
  }

  public com.luciad.shape.shape2D.ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // Builds a bounds object from this point's coordinates.
    return new TLcdXYBounds((com.luciad.shape.ILcdBounds) this);
  }

  /**
   * The cast picks the TLcdXYZBounds constructor that takes bounds, so the result is a new box
   * built from this point, not a copy of the point.
   */
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds((com.luciad.shape.ILcdBounds) this);
  }
}
