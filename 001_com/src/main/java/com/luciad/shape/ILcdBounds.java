package com.luciad.shape;

import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

/**
 * <p>
 * This interface defines basic rectangular bounds data: a
 * <code>x</code> and an <code>y</code> position, a <code>width</code>
 * and <code>height</code> value and an optional <code>z</code> position and <code>depth</code> value.
 * </p>
 * <p>
 * A bounds object is said to be <i>defined</i>
 * if it can tell the two respective x,y corner points of a rectangular area
 * in world coordinate space.
 * </p>
 * <p>
 * Bounds can be seen as special shapes and as such they extend the basic
 * <code>ILcdShape</code> functionality.
 * </p>
 *
 * @see ILcdShape
 */
public interface ILcdBounds extends ILcdShape {

  /**
   * Returns whether a x,y corner point can be calculated of a rectangular area in world coordinate space.
   *
   * @return whether this bounds is defined.
   *
   * @see #getLocation()
   */
  boolean isDefined();

  /**
   * Returns the relative location of the bounds.
   * <p>
   * The location defines the lower left corner of the rectangle containing the bounds area in world
   * coordinate space as described in {@link ILcdXYZWorldReference}.
   * </p>
   * <p>
   * The z component of the location is an optional value. In case z values aren't used, this returns the value 0,
   * in accordance with the {@link ILcdXYZWorldReference} semantics.
   * </p>
   * <p>
   * This also represents the minimum x value, minimum y value and minimum z value of the defined bounds area.
   * </p>
   * <p>
   * As long as the bounds is not defined, this location object is not defined either as described in
   * {@link ILcd3DEditablePoint}.
   * </p>
   *
   * @return the location point of the bounds
   */
  ILcdPoint getLocation();

  /**
   * Returns the distance between the minimum and the maximum x value. Value is expected to be positive.
   */
  double getWidth();

  /**
   * Returns the distance between the minimum and the maximum y value. Value is expected to be positive.
   */
  double getHeight();

  /**
   * Returns the distance between the minimum and the maximum z value. Value is expected to be positive.
   */
  double getDepth();

  /**
   * <p>Returns whether a 2D interaction exists between this bounds and
   * the given bounds object <code>aBounds</code>. Two bounds object instances
   * interact if and only if both are defined and if there exists at least
   * one overlapping point. A mathematical point is seen as a rectangle
   * of zero width and height. If the line width is not zero, the outline
   * must also be taken into account while determining if there is an interaction between
   * the shapes.</p>
   *
   * @param aBounds a bounds object to test against
   *
   * @return true, if an overlapping point was found, false otherwise.
   *
   * @see ILcdShape#interact2D(double, double) for a similar method
   */
  boolean interacts2D( ILcdBounds aBounds );

  /**
   * <p>
   * Returns whether a 2D interaction exists between this shape and a
   * bounds defined by a minimum x value, a minimum y value, a width value
   * and a height value.
   * </p>
   *
   * @param aX the minimum x value of the queried area
   * @param aY the minimum y value of the queried area
   * @param aWidth the width of the queried area
   * @param aHeight the height of the queried area
   *
   * @return true, if an overlapping point was found, false otherwise.
   *
   * @see ILcdShape#interact2D(double, double) for a similar method
   */
  boolean interacts2D( double aX, double aY, double aWidth, double aHeight );

  /**
   * <p>Returns whether this bounds contains the given bounds object <code>aBounds</code>,
   * i.e. all points of the former are inside the latter or on its shape. Both bounds
   * object instances need to be at least defined for this method to return <code>true</code>.</p>
   *
   * @param aBounds a bounds object to test against
   *
   * @return true, if this bounds contains the other one, false otherwise.
   *
   * @see ILcdShape#contains2D( double, double ) for a similar method
   */
  boolean contains2D( ILcdBounds aBounds );

  /**
   * <p>
   * Returns whether this bounds contains a bounds defined by a minimum <i>x</i> value, a minimum <i>y</i> value,
   * a width value and a height value.</p>
   *
   * @param aX the minimum x value of the queried area
   * @param aY the minimum y value of the queried area
   * @param aWidth the width of the queried area
   * @param aHeight the height of the queried area
   *
   * @return true, if this bounds contains the other one, false otherwise.
   *
   * @see ILcdShape#contains2D( double, double ) for a similar method
   */
  boolean contains2D( double aX, double aY, double aWidth, double aHeight );

  /**
   * Returns a bounds instance that provides access to the same functionality but
   * with additional methods to modify { minX, minY, width, height} values.
   *
   * @return a bounds instance that provides access to the same functionality but
   * with additional methods to modify { minX, minY, width, height} values.
   */
  ILcd2DEditableBounds cloneAs2DEditableBounds();

  /**
   * Returns a bounds instance that provides access to the same functionality but
   * with additional methods to modify.
   *
   * @return a bounds instance that provides access to the same functionality but
   * with additional methods to modify { minX, minY, width, height, minZ, depth} values.
   */
  ILcd3DEditableBounds cloneAs3DEditableBounds();

  /**
   * Returns the CENTER point for a bounds instance. The point defines the center
   * of this bounds as described in {@link ILcdXYZWorldReference}.
   * <p>
   * So bounds( { minX = 0, minY = 0, width = 10, height = 20 } ) will result in a <code>TLcdXYPoint(5,10)</code>
   *
   * @return the CENTER point for a bounds instance.
   */
  default ILcdPoint getCenter() {
    // For example, minX = 0, minY = 0, width = 10, height = 20 gives a center of (5, 10).
    return TLinBoundsUtil.center( this );
  }

  /**
   * Returns the minimum x position of this bounds.
   *
   * @return the minimum x position of this bounds.
   */
  default double getMinX(){
    // The minimum equals the location, which is the lower-left corner.
    return getLocation().getX();
  }

  /**
   * Returns the minimum y position of this bounds.
   *
   * @return the minimum y position of this bounds.
   */
  default double getMinY(){
    return getLocation().getY();
  }

  /**
   * Returns the minimum z position of this bounds.
   *
   * @return the minimum z position of this bounds.
   */
  default double getMinZ(){
    return getLocation().getZ();
  }

  /**
   * Returns the maximum x position of this bounds.
   *
   * @return the maximum x position of this bounds.
   */
  default double getMaxX(){
    // The maximum is the location plus the extent: for example, x = 2 with width = 3 gives 5.
    return getLocation().getX() + getWidth();
  }

  /**
   * Returns the maximum y position of this bounds.
   *
   * @return the maximum y position of this bounds.
   */
  default double getMaxY(){
    return getLocation().getY() + getHeight();
  }

  /**
   * Returns the maximum z position of this bounds.
   *
   * @return the maximum z position of this bounds.
   */
  default double getMaxZ(){
    return getLocation().getZ() + getDepth();
  }

}
