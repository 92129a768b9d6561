package com.luciad.shape;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * This interface allows accessing the points of a point list on a point by point basis, without constructing a new instance.
 */
public interface ILcdPointList2 extends ILcdPointList {

  /**
   * Returns the <i>aIndex</i>-th point's x coordinate of this object.
   *
   * @param aIndex index to find the point to return
   * @return the <i>aIndex</i>-th point's x coordinate.
   * @throws IndexOutOfBoundsException if aIndex is negative or aIndex >=
   *                                   getPointCount().
   * @see #getPoint(int)
   */
  public double getX( int aIndex );

  /**
   * Returns the <i>aIndex</i>-th point's y coordinate of this object.
   *
   * @param aIndex index to find the point to return
   * @return the <i>aIndex</i>-th point's y coordinate.
   * @throws IndexOutOfBoundsException if aIndex is negative or aIndex >=
   *                                   getPointCount().
   * @see #getPoint(int)
   */
  public double getY( int aIndex );

  /**
   * Returns the <i>aIndex</i>-th point's z coordinate of this object.
   *
   * @param aIndex index to find the point to return
   * @return the <i>aIndex</i>-th point's z coordinate.
   * @throws IndexOutOfBoundsException if aIndex is negative or aIndex >=
   *                                   getPointCount().
   * @see #getPoint(int)
   */
  public double getZ( int aIndex );

  /**
   * Stores the coordinates of the <i>aIndex</i>-th point of this object in the given point.
   *
   * @param aIndex      index to find the point to return
   * @param aPointSFCT  out value, receives the coordinates at this index.
   * @throws IndexOutOfBoundsException if aIndex is negative or aIndex >=
   *                                   getPointCount().
   * @see #getPoint(int)
   */
  public void getPointSFCT( int aIndex, ILcd3DEditablePoint aPointSFCT );

}
