/*
 * Ellipse shape with a center, axes a and b, a rotation angle, and setCornerPoint taking one of
 * the corner indices 0 to 3.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public interface EllipseCore extends ILcdShape {

  int CORNER_0 = 0;
  int CORNER_1 = 1;
  int CORNER_2 = 2;
  int CORNER_3 = 3;

  ILcdPoint getCenter();

  double getA();

  double getB();

  double getRotAngle();

  void setCornerPoint(int cornerIndex, ILcd2DEditablePoint point);
}
