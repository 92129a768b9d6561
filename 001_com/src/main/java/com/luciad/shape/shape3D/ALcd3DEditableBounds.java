package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditableBounds;

/**
 * <p>
 * Abstract superclass for user modifiable bounds objects with a 3D
 * location and a 3D size.
 * </p>
 *
 */
public abstract class ALcd3DEditableBounds extends ALcd2DEditableBounds implements ILcd3DEditableBounds {

  public void move2D(double aX, double aY) {
    // A 2D move keeps the current minimum Z.
    move3D(aX, aY, getMinZ());
    setDefined(true);
  }

  public void move3D(ILcdPoint aPoint) {
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    setDefined(true);
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    move3D(getMinX() + aDeltaX, getMinY() + aDeltaY, getMinZ() + aDeltaZ);
  }

  public void setTo3DUnion(ILcdBounds aBounds) {
    if (!aBounds.isDefined()) {
      return;
    }
    setTo3DUnion(aBounds.getMinX(), aBounds.getMinY(), aBounds.getMinZ(), aBounds.getWidth(), aBounds.getHeight(), aBounds.getDepth());
  }

  public void setTo3DUnion(double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth) {
    // In case these bounds are undefined we just need to assign the given values (these coordinates are supposed to be valid).
    if (!isDefined()) {
      move3D(aX, aY, aZ);
      setWidth(aWidth);
      setHeight(aHeight);
      setDepth(aDepth);
      setDefined(true);
      return;
    }
    double z1 = getMinZ();
    double z2 = getMaxZ();
    if (z1 > aZ) {
      z1 = aZ;
    }
    if (z2 < aZ + aDepth) {
      z2 = aZ + aDepth;
    }
    double depth = z2 - z1;
    // The Z range is computed first because the 2D union may move the location; the Z minimum is
    // then set back after it.
    setTo2DUnion(aX, aY, aWidth, aHeight);
    move3D(getMinX(), getMinY(), z1);
    setDepth(depth);
  }

  public void setToIncludePoint3D(ILcdPoint aPoint) {
    // A point is merged as a box with zero width, height and depth.
    setTo3DUnion(aPoint.getX(), aPoint.getY(), aPoint.getZ(), 0, 0, 0);
  }

  public void setToIncludePoint3D(double aX, double aY, double aZ) {
    setTo3DUnion(aX, aY, aZ, 0, 0, 0);
  }

  /**
   * Returns a <code>String</code> representation of this bounds object.
   */
  public String toString() {
    return getClass().getName()
        + "(" + getLocation()
        + ", " + getWidth() + " x " + getHeight() + " x " + getDepth()
        + ")"
        + (isDefined() ? "" : "/undefined");
  }
}
