/*
 * Editable rectangle: it adds setters for A, B and rotation angle, an editable centre, and
 * updateForMiddlePoint2D, which takes a middle index and a point.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;

public interface ILin2DEditableRectangle extends ILinRectangle, ILcd2DEditableShape {
  void setA(double aA);

  void setB(double aB);

  void setRotAngle(double aRotAngle);

  ILcd2DEditablePoint getCenter();

  void updateForMiddlePoint2D(int aMiddleIndex, ILcdPoint aPoint);
}
