/*
 * Builds moving to another point, translation and a Z that is always 0 on top of a subclass's
 * getX, getY and two-argument move2D.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;

public abstract class AbstractPoint2D extends com.luciad.shape.ALcdPoint
    implements ILcd2DEditablePoint {

  // Template method implementations of MutablePoint2D2

  public void move2D(ILcdPoint pLocation) {
    move2D(pLocation.getX(), pLocation.getY());
  }

  public void translate2D(double offsetX, double offsetY) {
    // Translation moves to the current coordinates plus the offsets, e.g. (1, 2) by (3, -1) goes
    // to (4, 1).
    move2D(getX() + offsetX, getY() + offsetY);
  }

  /** {@inheritDoc} */
  public double getZ() {
    return 0;
  }

  // Implementation of Object

  public String toString() {
    return getClass().getName() + "(" + getX() + ", " + getY() + ")";
  }

}
