/*
 * Builds the 2D move, the point-based move and the translation of an editable 3D point on the
 * three-argument move3D; a 2D move keeps the current z.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.AbstractPoint2D;

/**
 * Common functionality for implementations of the <code>Point3D</code> inteface.
 *
 */
public abstract class AbstractPoint3D extends AbstractPoint2D
  implements ILcd3DEditablePoint {

  @Override
  public void move2D(double aX, double aY) {
    move3D(aX, aY, getZ());
  }

  @Override
  public void move3D(ILcdPoint aPoint) {
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  @Override
  public void translate3D(double aDx, double aDy, double aDz) {
    // Translation is an absolute move to the current coordinates plus the offsets.
    move3D(getX() + aDx, getY() + aDy, getZ() + aDz);
  }

  @Override
  public String toString() {
    return getClass().getName() + "(" + getX() + ", " + getY() + ", " + getZ() +
        ")";
  }
}
