package com.luciad.shape.geodesic;

/**
 * Editable sequence of points with 3D editing methods.
 */
public interface PointList extends com.luciad.shape.shape2D.MutablePointSequence2D {
  /**
   * Translates all the points of a shape along x, y and z.
   * @param dx the difference in X coordinates.
   * @param dy the difference in Y coordinates.
   * @param dz the difference in Z coordinates
   */
  public void translate3D( double dx, double dy, double dz );

  /**
   * Moves the i-th point to the given absolute x, y and z coordinate.
   *   @param index     the index of the point to be moved.
   * @param x         the new absolute X coordinate.
   * @param y         the new absolute Y coordinate.
   * @param z         the new absolute Z coordinate
   */
  public void move3DPoint( int index, double x, double y, double z );

  /**
   * Translates the i-th point over the given x, y and z values.
   *   @param index     the index of the point to be translated.
   * @param dx        the difference in X coordinates.
   * @param dy        the difference in Y coordinates.
   * @param dz        the difference in Z coordinates
   */
  public void translate3DPoint( int index, double dx, double dy, double dz );

  /**
   * Inserts a point before the indexth point at the given x, y and z coordinates.
   *
   * @param index the index before which the point must be inserted.
   * @param x     the X coordinate of the new point.
   * @param y     the Y coordinate of the new point.
   * @param z     the Z coordinate of the new point
   */
  public void insert3DPoint( int index, double x, double y, double z );

  /**
   * Removes the indexth point from the sequence.
   *
   * @param index the index of the point to be removed.
   */
  public void removePointAt( int index );
}
