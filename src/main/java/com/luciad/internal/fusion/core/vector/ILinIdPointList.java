package com.luciad.internal.fusion.core.vector;

import com.luciad.shape.ILcdPointList;

/**
 * Interface for a point list with point id indexing.
 *
 */
public interface ILinIdPointList extends ILcdPointList {

  /**
   * Gets the id of the specified point. The id can be used to identify equal points in two different shapes.
   *
   * @param aIndex the index of the point whose id is wanted.
   * @return the id of the specified point.
   */
  int getPointId(int aIndex);
}
