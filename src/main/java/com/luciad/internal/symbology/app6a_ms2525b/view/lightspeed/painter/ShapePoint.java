/*
 * Presents an editable 2D shape as an editable point whose coordinates are the shape's focus
 * point. Moves go to the shape's own move2D, so the whole shape follows them. Reads, clones and
 * bounds are all taken from the focus point, and clone() copies the wrapped shape so that the copy
 * moves independently of the original.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.shape.shape2D.ALcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Implementation of ILcd2DEditablePoint interface that wraps an ILcd2DEditableShape.
 */
public class ShapePoint extends ALcd2DEditablePoint {

  /**
   * Not final because clone() replaces it with a copy of the shape.
   */
  private ILcd2DEditableShape shape;

  public ShapePoint(ILcd2DEditableShape aShape) {
    shape = aShape;
  }

  protected ILcd2DEditableShape getShape() {
    return shape;
  }

  @Override
  public void move2D(double aX, double aY) {
    shape.move2D(aX, aY);
  }

  @Override
  public double getX() {
    return shape.getFocusPoint().getX();
  }

  @Override
  public double getY() {
    return shape.getFocusPoint().getY();
  }

  /**
   * Z also comes from the focus point, so Shape3DPoint inherits this getter without overriding it.
   */
  @Override
  public double getZ() {
    return shape.getFocusPoint().getZ();
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return shape.getFocusPoint().cloneAs2DEditablePoint();
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return shape.getFocusPoint().cloneAs3DEditablePoint();
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return shape.getFocusPoint().getBounds().cloneAs2DEditableBounds();
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return shape.getFocusPoint().getBounds().cloneAs3DEditableBounds();
  }

  @Override
  public Object clone() {
    ShapePoint clone = (ShapePoint) super.clone();
    // The shape is copied so that moving the clone leaves the original shape where it is.
    clone.shape = (ILcd2DEditableShape) shape.clone();
    return clone;
  }
}
