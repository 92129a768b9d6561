package com.luciad.internal.shape.shape2D;

import com.luciad.shape.Point2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Shape2D;

/**
 * Ellipse whose axes, rotation and points can be changed in place.
 */
public interface EditableEllipse extends EllipseCore, Shape2D {

  void setA(double a);

  void setB(double b);

  void setRotAngle(double rotAngle);

  ILcd2DEditablePoint getCenterPoint();

  void setPoint(int index, Point2 p);

  // Implementation for the EllipseCore interface

  @Override
  default Point2 getCenter() {
    // The center reported through EllipseCore is the editable center point itself.
    return getCenterPoint();
  }
}
