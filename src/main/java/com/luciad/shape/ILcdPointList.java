package com.luciad.shape;

import java.io.Serializable;

/**
 * <p>Interface for a point list. It offers the possibility to get the points that the shape consists of.</p>
 *
 */
public interface ILcdPointList extends Serializable{

  /**
   * Returns the number of points this object consists of.
   * @return the number of points.
   */
  public int getPointCount();

  /**
   * Returns the <i>aIndex</i>-th point of this object.
   *
   * @param aIndex index to find the point
   * @return the <i>aIndex</i>-th point of this object.
   * @throws IndexOutOfBoundsException if index is negative or index &gt;=
   *                                   getPointCount().
   */
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException;
}
