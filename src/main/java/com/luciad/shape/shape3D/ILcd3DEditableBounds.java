package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * A bounds shape that is editable in 3 dimensions.
 */
public interface ILcd3DEditableBounds extends ILcd2DEditableBounds, ILcd3DEditableShape {

  /**
   * Sets the location of this box to the given point. In this way, the
   * corner of this box with the smallest coordinates will be moved
   * to the given point location.
   *
   * @param aPoint The point where this box should be moved to.
   */
  void move3D( ILcdPoint aPoint );

  /**
   * Sets the location of this box to the given point. In this way, the
   * corner of this box with the smallest coordinates will be moved
   * to the given point location.
   *
   * @param aX The x coordinate of the point where this box should be moved to.
   * @param aY The y coordinate of the point where this box should be moved to.
   * @param aZ The z coordinate of the point where this box should be moved to.
   */
  void move3D( double aX, double aY, double aZ );

  /**
   * Translates this box by the given distances along the three
   * axis.
   *
   * @param aDeltaX translation distance along the x-axis.
   * @param aDeltaY translation distance along the y-axis.
   * @param aDeltaZ translation distance along the z-axis.
   */
  void translate3D( double aDeltaX, double aDeltaY, double aDeltaZ );

  /**
   * Sets the depth of this box to <code>aDepth</code>. The box will be
   * increased or decreased in both directions, so that the center point
   * of the box remains the same.
   *
   * @param aDepth The new depth of the box. A positive, non-zero value must
   *               be given.
   */
  void setDepth( double aDepth );

  /**
   * Sets this box to the intersection of this box with the given box.
   *
   * @param aBox the box to intersect with this box.
   */
  void setTo3DIntersection( ILcdBounds aBox );

  /**
   * Sets this box to the intersection of this box with the given box,
   * defined by its location (minX, minY, minZ) and size (width, height, depth).
   *
   * @param aX      the minimum x coordinate of the intersecting box.
   * @param aY      the minimum y coordinate of the intersecting box.
   * @param aZ      the minimum z coordinate of the intersecting box.
   * @param aWidth  the width of the intersecting box.
   * @param aHeight the height of the intersecting box.
   * @param aDepth  the depth of the intersecting box.
   */
  void setTo3DIntersection( double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth );

  /**
   * Sets this box to the union of this box with the given box. In other
   * words, this box will be enlarged such that it contains the given
   * box's boundaries.
   *
   * @param aBox the box to form a union with.
   */
  void setTo3DUnion( ILcdBounds aBox );

  /**
   * Sets this box to the union of this box with the given box, defined
   * by its location (minX, minY, minZ) and size (width, height, depth).
   * In other words, this box will be enlarged such that it contains the
   * given box.
   *
   * @param aX      the minimum x coordinate of the box to form a union with.
   * @param aY      the minimum y coordinate of the box to form a union with.
   * @param aZ      the minimum z coordinate of the box to form a union with.
   * @param aWidth  the width of the box to form a union with.
   * @param aHeight the height of the box to form a union with.
   * @param aDepth  the depth of the box to form a union with.
   */
  void setTo3DUnion( double aX, double aY, double aZ, double aWidth, double aHeight, double aDepth );

  /**
   * Sets this box to include the given point, if it didn't.
   *
   * @param aPoint the point to include.
   */
  void setToIncludePoint3D( ILcdPoint aPoint );

  /**
   * Sets this box to include the given point, defined by the x,
   * y, and z coordinates, if it didn't.
   *
   * @param aX the x coordinate of the point to include.
   * @param aY the y coordinate of the point to include.
   * @param aZ the z coordinate of the point to include.
   */
  void setToIncludePoint3D( double aX, double aY, double aZ );
}
