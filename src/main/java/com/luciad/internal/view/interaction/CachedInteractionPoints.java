package com.luciad.internal.view.interaction;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Caches the interaction points computed for an anchor.
 *
 */
class CachedInteractionPoints {
  private final ILcdPoint anchor;
  private final ILcdPoint point;
  private final ILcdPoint neighborA;
  private final ILcdPoint neighborB;
  private final ILcdPoint neighborC;

  CachedInteractionPoints(ILcdPoint anchor, ILcdPoint point, ILcdPoint neighborA, ILcdPoint neighborB, ILcdPoint neighborC) {
    this.anchor = anchor;
    this.point = point;
    this.neighborA = neighborA;
    this.neighborB = neighborB;
    this.neighborC = neighborC;
  }

  /**
   * Attempts to reuse a previously cached set of interaction points. If the
   * anchor is different than the one in the current set, this operation will
   * fail.
   *
   * @param probe          the anchor to compare with the cached anchor, or <code>null</code> to skip the comparison
   * @param destination    the interaction point.
   * @param altDestination1 a first additional point in the view.
   * @param altDestination2 a second additional point in the view.
   * @param altDestination3 a third additional point in the view.
   * @return true if the cached vectors were reinstalled in the destinations, false otherwise.
   */
  public boolean tryApply(ILcdPoint probe, ILcd3DEditablePoint destination, ILcd3DEditablePoint altDestination1, ILcd3DEditablePoint altDestination2,
                          ILcd3DEditablePoint altDestination3) {
    // The anchors are compared with Double.compare, so the match is exact, and NaN equals NaN. A
    // null probe always applies the cache, whatever the anchor.
    if (probe == null || Double.compare(probe.getX(), this.anchor.getX()) == 0 && Double.compare(probe.getY(), anchor.getY()) == 0) {
      // The main point is always written. Each neighbor is written only when its destination is
      // not null, in the same order as in the constructor.
      destination.move3D(this.point);
      if (altDestination1 != null) {
        altDestination1.move3D(this.neighborA);
      }
      if (altDestination2 != null) {
        altDestination2.move3D(this.neighborB);
      }
      if (altDestination3 != null) {
        altDestination3.move3D(this.neighborC);
      }
      return true;
    }
    return false;
  }
}
