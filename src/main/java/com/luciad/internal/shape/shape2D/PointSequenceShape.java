/*
 * Computes bounds enclosing every point of the sequence and places the focus point at the center
 * of those bounds.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;

public abstract class PointSequenceShape extends AbstractPointSequenceShape {
  /**
   * Calculates the bounds belonging to this point sequence.
   *
   * @see #getBounds()
   */
  protected void calculateBounds() {

    // An empty sequence gets a new GeoBox2D. Otherwise the box starts at the first point and grows
    // to include each later one.
    fBounds = getPointCount() > 0 ? getPointAt(0).getBounds().cloneAs2DEditableBounds() : new GeoBox2D();
    if (getPointCount() > 0) {
      fBounds.move2D(getPointAt(0));
      for (int i = 1; i < getPointCount(); i ++) {
        fBounds.setToIncludePoint2D(getPointAt(i));
      }
    }
  }
  
  protected void calculateFocusPoint() {
    ILcdBounds b = getBounds();
    // The center is the bounds location plus half the width and half the height.
    fFocusPoint = new GeodesicPoint(b.getLocation().getX() + b.getWidth() / 2.0, b.getLocation().getY() + b.getHeight() / 2.0);
  }
}
