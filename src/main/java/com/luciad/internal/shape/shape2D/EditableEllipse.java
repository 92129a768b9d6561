/*
 * Editable ellipse with setters for its axes, rotation and indexed points. getCenter is answered
 * by default from getCenterPoint, so implementers supply only the editable center.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;

public interface EditableEllipse extends EllipseCore, ILcd2DEditableShape {

  void setA(double a);

  void setB(double b);

  void setRotAngle(double rotAngle);

  ILcd2DEditablePoint getCenterPoint();

  void setPoint(int index, ILcdPoint p);

  // Implementation for the EllipseCore interface

  @Override
  default ILcdPoint getCenter() {
    return getCenterPoint();
  }
}
