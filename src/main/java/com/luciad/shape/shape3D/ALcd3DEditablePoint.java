package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ALcd2DEditablePoint;

/**
 * Implementation for a 3D editable point. That is a point that can be translated.
 * All other methods are implemented as shortcuts to the <code>move</code> and
 * <code>translate</code> methods. This simplifies the code.
 */
public abstract class ALcd3DEditablePoint extends ALcd2DEditablePoint implements ILcd3DEditablePoint {

  /**
   * Moves this point to the x,y location.
   * @param aX   the new x value.
   * @param aY   the new y value.
   */
  public void move2D(double aX, double aY) {
    // A 2D move keeps the current z, so every move ends in move3D.
    move3D(aX, aY, getZ());
  }

  /**
   * Moves this point to the given location (point.getX, point.getY, point.getZ()).
   *
   * @param aPoint   the new location.
   */
  public void move3D(ILcdPoint aPoint) {
    // All moves end in move3D(double, double, double), which subclasses have to provide.
    move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  /**
   * Translates this point by the given amount (dx, dy, dz).
   * @param aDeltaX the x value to translate with.
   * @param aDeltaY the y value to translate with.
   * @param aDeltaZ the z value to translate with.
   */
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    // A translation is a move to the current position plus the deltas, e.g. (1,2,3) moved by
    // (1,1,1) goes to (2,3,4).
    move3D(getX()+aDeltaX, getY()+aDeltaY, getZ()+aDeltaZ);
  }

  public String toString() {
    return getClass().getName() + "(" + getX() + ", " + getY() + ", " + getZ() + ")";
  }

}
