/*
 * Cartesian circle: contains2D compares squared distance with squared radius, boundary included
 * and with no square root, and calculateBounds stores a square of side 2 × radius around the
 * center.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.shape2D.TLcdXYBounds;

public abstract class ALin2DEditableXYCircle extends ALin2DEditableCircle {

  @Override
  public boolean contains2D(double aX, double aY) {
    double dx = aX - getCenter().getX();
    double dy = aY - getCenter().getY();
    return dx * dx + dy * dy <= getRadius() * getRadius();
  }

  @Override
  protected synchronized void calculateBounds() {
    fBounds = new TLcdXYBounds(getCenter().getX() - getRadius(), getCenter().getY() - getRadius(), 2 * getRadius(), 2 * getRadius());
  }
}
