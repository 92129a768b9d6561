package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.shape.EllipseShape;
import com.luciad.shape.shape2D.CompoundShape2D;
import com.luciad.shape.shape2D.MutablePointSequence2D;

/**
 * Movable shape whose control points are held in a single PointList; both default views below
 * return that same list, so edits through either view change the control points.
 */
public interface EditablePointShape3D extends ILcd3DEditableShape, CompoundShape2D {

  /**
   * Set the X-coordinate of the control point with the given index. An exception is thrown if the index is invalid.
   *
   * @param index index of the control point that needs to be adjusted
   * @param x     the new X-coordinate.
   */
  void setPointX(int index, double x) throws IndexOutOfBoundsException;

  /**
   * Set the Y-coordinate of the control point with the given index. An exception is thrown if the index is invalid.
   *
   * @param index index of the control point that needs to be adjusted
   * @param y     the new Y-coordinate.
   */
  void setPointY(int index, double y) throws IndexOutOfBoundsException;

  /**
   * Returns the control points of this shape.
   *
   * @return The control points of this shape.
   */
  PointList getPointCollection();

  /**
   * Same instance as getPointCollection(), not a copy.
   */
  @Override
  default MutablePointSequence2D getPointList2D() {
    return getPointCollection();
  }

  @Override
  default EllipseShape getControlPoints() {
    return getPointCollection();
  }
}
