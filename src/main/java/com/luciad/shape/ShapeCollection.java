package com.luciad.shape;

/**
 * A shape collection represents a shape defined by a set of control points.
 */

public interface ShapeCollection extends ILcdShape {
  /**
   * Gets x control.
   * @param aIndex index of the control point.
   * @return X coordinate of the value at the provided index.
   */
  public double getControlX(int aIndex) throws IndexOutOfBoundsException;

  /**
   * Gets y control.
   * @param aIndex index of the control point.
   * @return Y coordinate of the value at the provided index.
   */
  public double getControlY(int aIndex) throws IndexOutOfBoundsException;

  /**
   * Gets z control.
   * @param aIndex index of the control point.
   * @return Z coordinate of the value at the provided index.
   */
  public double getControlZ(int aIndex) throws IndexOutOfBoundsException;

  /**
   * Gets control points.
   * @return the list of control points used in the shape collection.
   */
  public EllipseShape getControlPoints();
}
