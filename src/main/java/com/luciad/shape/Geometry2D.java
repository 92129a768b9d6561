package com.luciad.shape;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * <p>
 * Shape with a position, size and orientation. This interface lets you access this information in a read-only manner.
 * </p>
 */
public interface Geometry2D extends ILcdShape {
  /**
   * The south west corner of the {@link Geometry2D}, which is coincident with the minimal x (left) and minimal y (bottom) side of the un-rotated Shape.
   */
  int CORNER_SW = 0;

  /**
   * The south east corner of the {@link Geometry2D}, which is coincident with the maximal x (right) and minimal y (bottom) side of the un-rotated Shape.
   */
  int CORNER_SE = 1;

  /**
   * The north east corner of the {@link Geometry2D}, which is coincident with the maximal x (right) and maximal y (top) side of the un-rotated Shape.
   */
  int CORNER_NE = 2;

  /**
   * The north west corner of the {@link Geometry2D}, which is coincident with the minimal x (left) and maximal y (top) side of the un-rotated Shape.
   */
  int CORNER_NW = 3;

  /**
   * Gets the geometry's center in the XY plane.
   * @return the geometry's center in the XY plane.
   */
  ILcdPoint getCenter();

  /**
   * The extent along the x axis before taking rotation into account.
   */
  double getA();

  /**
   * The extent along the y axis before taking rotation into account.
   */
  double getB();

  /**
   * The rotation angle of the Shape2 object.
   *
   * @return the rotation angle of the Shape2 object in degrees.
   */
  double getRotAngle();

  /**
   * Fills the given 2D editable point with the corner coordinate corresponding to the given index.
   *
   * @param aRef      the point to fill.
   * @param aCornerID the identificator of the corresponding corner.
   */
  void corner2DEditablePointSFCT(int aCornerID, ILcd2DEditablePoint aRef);
}
