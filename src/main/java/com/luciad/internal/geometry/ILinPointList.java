package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * This interface gives read and write access to a list of points for use in an algorithm. It allows
 * to build an algorithm with the option of getting the result in a user choosable type of list
 * implementation.
 * <p/>
 * For performance reasons, no parameter checks will be performed.
 */
public interface ILinPointList {

  /**
   * Creates and adds a point to the list. Ownership of the point is transferred to the list.
   *
   * @return the point.
   */
  ILcd2DEditablePoint createAndAddPoint();

  /**
   * Returns the number of points in the list.
   *
   * @return the number of points in the list.
   */
  int getPointCount();

  /**
   * Returns the point at position <code>aIndex</code> of the list.
   *
   * @param aIndex the index of the point.
   *
   * @return the requested point.
   */
  ILcd2DEditablePoint getPoint(int aIndex);

  /**
   * Clears all points the list.
   */
  void clear();

  /**
   * Returns the points as an array. Note: in general this method will create an array, this makes
   * performance slower. Do not use this method unless you actually need an array to pass as a
   * parameter to another method. If the array is not used immediately, a (simple) copy has to be
   * made!
   */
  ILcd2DEditablePoint[] getPointArray();
}
