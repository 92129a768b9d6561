/*
 * Keeps a box as a TLcdXYZFloatPoint corner and three float extents, so every coordinate and
 * extent is rounded to float when stored and widened to double when read. As in the double
 * version, a negative extent is folded into the corner by moving it that amount, every setter
 * marks the bounds defined, and the constructors set their defined state only after the setters
 * have run. clone gives the copy its own corner point.
 */
package com.luciad.shape.shape3D;

import com.luciad.internal.shape.shape3D.ALin3DEditableXYBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Editable bounds in a cartesian 3D space that keep their location and size in single (float)
 * precision: a box given by its location (the corner with the smallest x, y and z) and its width,
 * height and depth.
 */
public class TLcdXYZFloatBounds extends ALin3DEditableXYBounds {

  protected TLcdXYZFloatPoint fPoint;
  protected float fWidth;
  protected float fHeight;
  protected float fDepth;

  /**
   * Creates bounds at the given location with the given size. A negative size moves the location
   * by that amount and is made positive.
   */
  public TLcdXYZFloatBounds(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    fPoint = new TLcdXYZFloatPoint(aX, aY, aZ);
    setWidth(aWidth);
    setHeight(aHeight);
    setDepth(aDepth);
  }

  /**
   * Creates empty bounds at (0,0,0); they are not defined.
   */
  public TLcdXYZFloatBounds() {
    this(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
    // Must follow this(...), whose setter calls left the bounds defined.
    setDefined(false);
  }

  /**
   * Creates bounds with the location and size of the given bounds.
   */
  public TLcdXYZFloatBounds(ILcdBounds aBounds) {
    this(aBounds.getLocation().getX(), aBounds.getLocation().getY(), aBounds.getLocation().getZ(),
         aBounds.getWidth(), aBounds.getHeight(), aBounds.getDepth());
    setDefined(aBounds.isDefined());
  }

  public TLcdXYZFloatBounds(ILcdPoint aPoint, double aWidth, double aHeight, double aDepth) {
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
    if (aWidth < 0.0) {
      fPoint.translate3D(aWidth, 0.0, 0.0);
      aWidth = -aWidth;
    }
    // The sign is fixed on the double before the cast: width -0.1 moves x by -0.1 and stores 0.1f,
    // which reads back as 0.10000000149011612.
    fWidth = (float) aWidth;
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
    fHeight = (float) aHeight;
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
    fDepth = (float) aDepth;
    setDefined(true);
  }

  @Override
  public Object clone() {
    TLcdXYZFloatBounds bounds = (TLcdXYZFloatBounds) super.clone();
    // Without its own corner, the clone would share the point, and moving one box would move the
    // other.
    bounds.fPoint = (TLcdXYZFloatPoint) fPoint.clone();
    return bounds;
  }
}
