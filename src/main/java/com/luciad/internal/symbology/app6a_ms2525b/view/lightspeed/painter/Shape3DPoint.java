/*
 * Exposes a 3D editable shape as a 3D editable point by forwarding 3D moves and translations
 * straight to the shape, while X, Y and Z are read by ShapePoint from the shape's focus point.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableShape;

/**
 * Implementation of ILcd3DEditablePoint interface that wraps an ILcd3DEditableShape.
 */
public class Shape3DPoint extends ShapePoint implements ILcd3DEditablePoint {
  public Shape3DPoint(ILcd3DEditableShape aShape) {
    super(aShape);
  }

  protected ILcd3DEditableShape getShape3D() {
    return (ILcd3DEditableShape) super.getShape();
  }

  public void move3D(ILcdPoint aPoint) {
    getShape3D().move3D(aPoint);
  }

  @Override
  public void move3D(double aX, double aY, double aZ) {
    getShape3D().move3D(aX, aY, aZ);
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    getShape3D().translate3D(aDeltaX, aDeltaY, aDeltaZ);
  }

  /**
   * Overriding the base getter keeps ShapePoint's 2D operations working on the same shape that
   * getShape3D() returns.
   */
  @Override
  protected ILcd2DEditableShape getShape() {
    return getShape3D();
  }
}
