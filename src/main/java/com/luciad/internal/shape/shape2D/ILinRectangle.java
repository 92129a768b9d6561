/*
 * Rectangle given by centre, A, B and rotation angle; the constants 0 to 3 are middle indices that
 * middle2DEditablePointSFCT resolves into the caller's point.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public interface ILinRectangle extends ILcdShape {

  int X_AXIS_MIDDLE = 0;
  int Y_AXIS_MIDDLE = 1;
  int X_AXIS_OPPOSITE_MIDDLE = 2;
  int Y_AXIS_OPPOSITE_MIDDLE = 3;

  ILcdPoint getCenter();

  double getA();

  double getB();

  double getRotAngle();

  void middle2DEditablePointSFCT(int aMiddleIndex, ILcd2DEditablePoint aPoint);
}
