package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Editable bounds.
 * <br>Use this interface for bounds that you can both read
 * <i>and edit</i>.
 * If you do not need to <i>edit</i> the bounds,
 * consider the {@link Bounds} interface.
 */
public interface EditableBounds
    extends ILcd3DEditableShape,
                  ILcd2DEditableBounds {
  /**
   * Moves the bounds so that their focus point ends up at p; see the coordinate overload below.
   */
  public void move3D( ILcdPoint p );

  /**
   * Absolute target coordinates for the focus point, as opposed to the relative offsets taken by
   * translate3D.
   */
  public void move3D( double x, double y, double z );

  /**
   * Relative shift along each axis; the bounds are changed in place.
   */
  public void translate3D( double dx, double dy, double dz );

  /**
   * Sets the radius of the bounds.
   *
   * @param radius the radius
   */
  public void setRadius( double radius );

  /**
   * Intersects these bounds with the given bounds.
   *
   * @param bnds a Bounds defining the other bounds
   * @see #unionBounds
   */
  public void intersectBounds( ILcdBounds bnds );

  /**
   * Intersects these bounds with the given bounds.
   *
   * @param a_min_x a double defining the minimum x
   * @param a_min_y a double defining the minimum y
   * @param a_min_z a double defining the minimum z
   * @param a_width a double defining the width
   * @param a_height a double defining the height
   * @param a_depth a double defining the depth
   * @see #unionBounds
   */
  public void intersect( double a_min_x, double a_min_y, double a_min_z, double a_width, double a_height, double a_depth );

  /**
   * Unites these bounds with the given bounds.
   *
   * @param bnds a Bounds defining the other bounds
   * @see #intersectBounds
   */
  public void unionBounds( ILcdBounds bnds );

  /**
   * Unites these bounds with the given bounds.
   *
   * @param a_min_x a double defining the minimum x
   * @param a_min_y a double defining the minimum y
   * @param a_min_z a double defining the minimum z
   * @param a_width a double defining the width
   * @param a_height a double defining the height
   * @param a_depth a double defining the depth
   * @see #intersectBounds
   */
  public void union( double a_min_x, double a_min_y, double a_min_z, double a_width, double a_height, double a_depth );

  /**
   * Unites these bounds with a point.
   *
   * @param p a Point defining the other point
   * @see #intersectBounds
   */
  public void unionPoint( ILcdPoint p );

  /**
   * Unites these bounds with a point.
   *
   * @param x a double defining the x coordinate
   * @param y a double defining the y coordinate
   * @param z a double defining the z coordinate
   * @see #intersectBounds
   */
  public void unionCoords( double x, double y, double z );
}
