/*
 * Declares an editable 2D shape collection that exposes its points as a mutable 2D point sequence
 * and uses that sequence as its control points.
 */
package com.luciad.shape.shape2D;

import com.luciad.shape.EllipseShape;
import com.luciad.shape.ShapeCollection;

public interface CompoundShape2D extends ShapeCollection, ILcd2DEditableShape {

  public void setCoordinate( int pPointIndex, double pValue ) throws IndexOutOfBoundsException;

  public MutablePointSequence2D getPointList2D();

  /**
   * Implementers only supply getPointList2D; the control points are then the same object that
   * method returns.
   */
  @Override
  default EllipseShape getControlPoints() {
    return getPointList2D();
  }
}
