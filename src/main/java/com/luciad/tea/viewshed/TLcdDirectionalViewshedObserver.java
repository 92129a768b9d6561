/*
 * Models an observer infinitely far away along one fixed direction. Every point gets the same unit
 * direction toward it and an infinite distance, so only the direction decides what can hide a
 * point.
 */
package com.luciad.tea.viewshed;

import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's observer at infinity in a direction (such as the sun), written from
 * what the Lucy viewshed add-ons call.
 */
public class TLcdDirectionalViewshedObserver extends ALcdViewshedObserver {

  private final double[] direction;

  /**
   * @param aDirection the direction towards the observer, as a vector in the viewshed reference
   */
  public TLcdDirectionalViewshedObserver(ILcdPoint aDirection) {
    double length = Math.sqrt(aDirection.getX() * aDirection.getX() + aDirection.getY() * aDirection.getY() + aDirection.getZ() * aDirection.getZ());
    // Dividing by the length stores a unit vector; for example (0, 3, 4) becomes (0, 0.6, 0.8).
    direction = new double[]{aDirection.getX() / length, aDirection.getY() / length, aDirection.getZ() / length};
  }

  public double[] getDirectionToObserver(ILcdPoint aPoint) {
    // A copy is returned so that a caller who changes the array cannot alter the direction seen by
    // later points.
    return direction.clone();
  }

  public double getDistanceToObserver(ILcdPoint aPoint) {
    return Double.POSITIVE_INFINITY;
  }
}
