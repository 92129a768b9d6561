package com.luciad.earth.scanning;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.L;
import com.luciad.util.O;

/**
 * Only passes a point to the delegate when the shape contains the point.
 */
class BoundsFilter implements O {

  private final L bounds;
  private final O delegate;

  BoundsFilter(L aBounds, O aDelegate) {
    this.bounds = aBounds;
    this.delegate = aDelegate;
  }

  public boolean q(ILcdPoint aPoint) {
    // Points outside the shape are skipped silently, yet the result is still true so the scan
    // continues.
    if (bounds.contains2D(aPoint)) {
      delegate.q(aPoint);
    }
    return true;
  }

}
