package com.luciad.shape.shape3D;

import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * A point list that can change its points in three dimensions.
 */
public interface ILcd3DEditablePointList
    extends ILcd2DEditablePointList {

  /**
   * Translates all the points of this polypoint with the given deltas.
   *
   * @param aDeltaX the desired delta of the x-coordinate for this point.
   * @param aDeltaY the desired delta of the y-coordinate for this point.
   * @param aDeltaZ the desired delta of the z-coordinate for this point.
   */
  void translate3D( double aDeltaX, double aDeltaY, double aDeltaZ );

  /**
   * Moves the point at the given position to the given model coordinates.
   * Note that this is a convenience method for moving a single point.
   *
   * @param aIndex the index of the point to move.
   * @param aX     the desired new x-coordinate for this point.
   * @param aY     the desired new y-coordinate for this point.
   * @param aZ     the desired new z-coordinate for this point.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt;= getPointCount()</code>
   */
  void move3DPoint( int aIndex, double aX, double aY, double aZ );

  /**
   * Translates the point at the given position with the given deltas.
   * Note that this is a convenience method for translating a single point.
   *
   * @param aIndex  the index of the point to translate.
   * @param aDeltaX the desired delta of the x-coordinate for this point.
   * @param aDeltaY the desired delta of the y-coordinate for this point.
   * @param aDeltaZ the desired delta of the z-coordinate for this point.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt;= getPointCount()</code>
   */
  void translate3DPoint( int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ );

  /**
   * Inserts the point at the given position to the given model coordinates.
   * Note that this is a convenience method for adding a single point.
   *
   * @param aIndex the index of the point after insertion.
   * @param aX     the x-coordinate of the inserted point.
   * @param aY     the y-coordinate of the inserted point.
   * @param aZ     the z-coordinate of the inserted point.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt; getPointCount()</code>.
   */
  void insert3DPoint( int aIndex, double aX, double aY, double aZ );

  /**
   * Removes the point at the given position from this shape.
   *
   * @param aIndex The index of the point to be removed.
   * @throws IndexOutOfBoundsException if <code>aIndex &lt; 0 ||
   *                                   aIndex &gt;= getPointCount()</code>.
   */
  void removePointAt( int aIndex );

}
