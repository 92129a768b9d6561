/*
 * Defines a read-only indexed point sequence in which getPoint is the only required accessor. The
 * coordinate getters and the fill method are default methods built on getPoint, so an
 * implementation gets them without extra code and may override them to avoid fetching a point
 * object on every call.
 */
package com.luciad.shape;

import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import java.io.Serializable;

/**
 * <p>An <code>EllipseShape</code> represents a sequence of <code>Point2</code> values.</p>
 */

public interface EllipseShape extends Serializable {
  /**
   * Gets point count.
   * @return number of points in this shape.
   */
  public int getPointCount();

  /**
   * Returns a point in the shape.
   * @param aIndex index of the point.
   * @return Point.
   * @throws IndexOutOfBoundsException At IndexOutOfBounds
   */
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException;

  // --------------------------
  // Additional accessor methods for direct access to the same data.
  // Implementations can override these to avoid going through getPoint().

  /**
   * Gets the x coordinate of a point.
   * @param aPointIndex Point index.
   * @return X coordinate at provided index.
   */
  public default double getX(int aPointIndex) {
    // Each default getter fetches a whole point through getPoint, so it accepts the same index
    // range and fails the same way that getPoint does.
    return getPoint(aPointIndex).getX();
  }

  /**
   * Gets the y coordinate of a point.
   * @param aPointIndex Point index.
   * @return Y coordinate at provided index.
   */

  public default double getY(int aPointIndex) {
    return getPoint(aPointIndex).getY();
  }

  /**
   * Gets the z coordinate of a point.
   * @param aPointIndex Point index.
   * @return Z coordinate at provided index.
   */
  public default double getZ(int aPointIndex) {
    return getPoint(aPointIndex).getZ();
  }

  /**
   * Fill a point into another point.
   * @param aIndex        Index.
   * @param aPoint3DPoint Point.
   */
  public default void getPointSFCT(int aIndex, ILcd3DEditablePoint aPoint3DPoint) {
    // Copies the point at aIndex into the caller's editable point through move3D, so the caller
    // can reuse one target object across calls.
    aPoint3DPoint.move3D(getPoint(aIndex));
  }

}
