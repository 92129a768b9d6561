package com.luciad.tea.viewshed;

import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's observer of a viewshed, written from what the Lucy viewshed add-ons
 * call: where a point of the viewshed reference (a cartesian reference in meters) is seen from.
 */
public abstract class ALcdViewshedObserver {

  /**
   * Returns the unit vector (x, y, z) from the point towards the observer.
   */
  public abstract double[] getDirectionToObserver(ILcdPoint aPoint);

  /**
   * Returns the distance from the point to the observer; infinite for an observer at infinity.
   */
  public abstract double getDistanceToObserver(ILcdPoint aPoint);
}
