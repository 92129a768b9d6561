/*
 * Bounding box whose overlap test widens the other box by a margin scaled to this box's size.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;

/**
 * A {@link com.luciad.shape.shape2D.TLcdXYBounds} implementation whose interaction test allows a tolerance of 1% of its width plus height.
 */
class ToleranceRectangle extends TLcdXYBounds {

  @Override
  public boolean interacts2D(double aMinX, double aMinY, double aWidth, double aHeight) {
    // Equals 1% of width plus height, so width 10 and height 4 give 0.14. A zero-size box gets no
    // margin, which leaves a plain touch test where shared edges still interact.
    double tolerance = 2 * (getWidth() + getHeight()) * .005;
    ILcdPoint location = getLocation();
    double x = location.getX();
    if (x + getWidth() < aMinX - tolerance) {
      return false;
    }
    if (x > aMinX + aWidth + tolerance) {
      return false;
    }
    double y= location.getY();
    if (y + getHeight() < aMinY - tolerance) {
      return false;
    }
    if (y > aMinY + aHeight + tolerance) {
      return false;
    }
    return true;
  }
}
