package com.luciad.shape;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.io.Serializable;

/**
 * <p>
 * An ordered list of points that are part of some (domain) object.
 * Often these are linked directly to vertices of the geometry, which means that the object
 * can be changed directly by manipulating the points from the <code>ILcdPointList</code>.
 * </p>
 *
 */
public interface ILcdPointList extends Serializable {

  /**
   * Returns the number of points in the list. this number is always greater than 0.
   * This method is very fast.
   * @return number of points.
   */
  int getPointCount();

  /**
   * Returns the point at the given index.
   * <p>
   * Performance warning: for some implementations such as the
   * <code>TLcdCompoundPolygon</code> this method may perform worse than
   * calculated using the big O notation.
   * </p>
   *
   * @param aIndex index of the point in the interval [0,{@link #getPointCount()} - 1].
   * @return the corresponding point.
   * @throws IndexOutOfBoundsException if the index is negative or
   * greater than or equal to {@link #getPointCount()}.
   */
  ILcdPoint getPoint( int aIndex ) throws IndexOutOfBoundsException;

  /**
   * Returns the x-coordinate for the given point in the list.
   *
   * @param aIndex index of the point.
   */
  default double getX( int aIndex ) {
    // By default each coordinate is read through getPoint, so the index must lie in [0,
    // getPointCount() - 1], or getPoint throws IndexOutOfBoundsException.
    return getPoint( aIndex ).getX();
  }

  /**
   * Returns the y-coordinate for the given point in the list.
   *
   * @param aIndex index of the point.
   */
  default double getY( int aIndex ) {
    return getPoint( aIndex ).getY();
  }

  /**
   * Returns the z-coordinate for the given point in the list.
   *
   * @param aIndex index of the point.
   */
  default double getZ( int aIndex ) {
    return getPoint( aIndex ).getZ();
  }

  /**
   * Sets the given point to the coordinates of the point that exists at the given index.
   * <p>
   * For performance reasons, this method does not check if the specified index corresponds to an
   * existing and valid point in this <code>ILcdPointList</code>.
   * </p>
   *
   * @param aIndex index of the point in the interval [0,{@link #getPointCount()} - 1].
   * @param aPointSFCT an <code>ILcd3DEditablePoint</code> implementation
   * that is set to the coordinates of the point.
   */
  default void getPointSFCT( int aIndex, ILcd3DEditablePoint aPointSFCT ) {
    // Copies all three coordinates into the given point, so a caller can reuse one point across
    // indices instead of holding on to the list's own point.
    aPointSFCT.move3D( getPoint( aIndex ) );
  }

}
