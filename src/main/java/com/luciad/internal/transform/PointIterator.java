package com.luciad.internal.transform;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Iterates over a set of points.
 */

public interface PointIterator {
  /**
   * Check if there are more points to visit.
   * @return true if there are more points to visit, false otherwise
   */
  public boolean hasNext();

  /**
   * Set the next point in aPoint.
   * @param aPoint to be modified with the next point
   * @return true if the point is the first one of a new row of points.
   */
  public boolean next(ILcd3DEditablePoint aPoint);
}
