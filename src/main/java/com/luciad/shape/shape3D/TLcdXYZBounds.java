/*
 * Stores a box as a mutable corner point and three double extents. Each setter folds a negative
 * extent into the corner by moving it that amount, and marks the bounds defined. For that reason
 * the default and copying constructors set their defined state only after the setters have run.
 * getLocation returns the stored point itself, which clone replaces with a copy.
 */
package com.luciad.shape.shape3D;

import com.luciad.internal.shape.shape3D.ALin3DEditableXYBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Editable bounds in a cartesian 3D space: a box given by its location (the corner with the
 * smallest x, y and z) and its width, height and depth, all in the same unit.
 */
public class TLcdXYZBounds extends ALin3DEditableXYBounds {

  /**
   * The corner with the smallest coordinates; changing it through getLocation moves the whole box.
   */
  protected TLcdXYZPoint fPoint;
  protected double fWidth;
  protected double fHeight;
  protected double fDepth;

  /**
   * Creates bounds at the given location with the given size. A negative size moves the location
   * by that amount and is made positive.
   */
  public TLcdXYZBounds(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    fPoint = new TLcdXYZPoint(aX, aY, aZ);
    setWidth(aWidth);
    setHeight(aHeight);
    setDepth(aDepth);
  }

  /**
   * Creates empty bounds at (0,0,0); they are not defined.
   */
  public TLcdXYZBounds() {
    this(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
    setDefined(false);
  }

  /**
   * Creates bounds with the location and size of the given bounds.
   */
  public TLcdXYZBounds(ILcdBounds aBounds) {
    this(aBounds.getLocation().getX(), aBounds.getLocation().getY(), aBounds.getLocation().getZ(),
         aBounds.getWidth(), aBounds.getHeight(), aBounds.getDepth());
    // Comes after this(...) so that an undefined source is not left marked defined by the setters.
    setDefined(aBounds.isDefined());
  }

  public TLcdXYZBounds(ILcdPoint aPoint, double aWidth, double aHeight, double aDepth) {
    this(aPoint.getX(), aPoint.getY(), aPoint.getZ(), aWidth, aHeight, aDepth);
  }

  @Override
  public final ILcdPoint getLocation() {
    return fPoint;
  }

  @Override
  public final double getWidth() {
    return fWidth;
  }

  @Override
  public void setWidth(double aWidth) {
    // Example: x 5 with width -3 gives x 2 and width 3, keeping the edge at 5 fixed.
    if (aWidth < 0.0) {
      fPoint.translate3D(aWidth, 0.0, 0.0);
      aWidth = -aWidth;
    }
    fWidth = aWidth;
    setDefined(true);
  }

  @Override
  public final double getHeight() {
    return fHeight;
  }

  @Override
  public void setHeight(double aHeight) {
    if (aHeight < 0.0) {
      fPoint.translate3D(0.0, aHeight, 0.0);
      aHeight = -aHeight;
    }
    fHeight = aHeight;
    setDefined(true);
  }

  @Override
  public double getDepth() {
    return fDepth;
  }

  @Override
  public void setDepth(double aDepth) {
    if (aDepth < 0.0) {
      fPoint.translate3D(0.0, 0.0, aDepth);
      aDepth = -aDepth;
    }
    fDepth = aDepth;
    setDefined(true);
  }

  @Override
  public Object clone() {
    TLcdXYZBounds bounds = (TLcdXYZBounds) super.clone();
    // Gives the copy its own corner; sharing it would let edits to one box move the other.
    bounds.fPoint = (TLcdXYZPoint) fPoint.clone();
    return bounds;
  }
}
