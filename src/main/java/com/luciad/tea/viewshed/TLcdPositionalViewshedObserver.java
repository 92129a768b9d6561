/*
 * Models an observer at one point. For each queried point it computes, on every call, the unit
 * vector toward the stored position and the straight-line distance to it.
 */
package com.luciad.tea.viewshed;

import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's observer at a position, written from what the Lucy viewshed add-ons
 * call.
 */
public class TLcdPositionalViewshedObserver extends ALcdViewshedObserver {

  private final ILcdPoint position;

  /**
   * @param aPosition the position of the observer, in the viewshed reference
   */
  public TLcdPositionalViewshedObserver(ILcdPoint aPosition) {
    position = aPosition;
  }

  public double[] getDirectionToObserver(ILcdPoint aPoint) {
    double distance = getDistanceToObserver(aPoint);
    // A point at the observer itself has no direction, so straight up (0, 0, 1) is returned
    // instead of dividing by zero.
    if (distance == 0) {
      return new double[]{0, 0, 1};
    }
    return new double[]{(position.getX() - aPoint.getX()) / distance, (position.getY() - aPoint.getY()) / distance,
                        (position.getZ() - aPoint.getZ()) / distance};
  }

  public double getDistanceToObserver(ILcdPoint aPoint) {
    double dx = position.getX() - aPoint.getX();
    double dy = position.getY() - aPoint.getY();
    double dz = position.getZ() - aPoint.getZ();
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }
}
