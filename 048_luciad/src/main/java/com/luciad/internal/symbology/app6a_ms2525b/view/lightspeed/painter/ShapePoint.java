package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.shape.shape2D.ALcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * An helper implementation of a point for {@link ILcd2DEditableShape}
 * used internally in the objects when we want the geometry of the object to delegate
 * to the underlying {@link com.luciad.shape.shape2D.ILcd2DEditableShape}.
 */
public class ShapePoint extends ALcd2DEditablePoint {

  private ILcd2DEditableShape shape;

  /**
   * Create a new point.
   *
   * @param aShape The underlying shape, returned by {@link #getShape()}.
   */
  public ShapePoint(ILcd2DEditableShape aShape) {
    shape = aShape;
  }

  /**
   * Return the wrapped shape.
   * @return The wrapped shape.
   */
  protected ILcd2DEditableShape getShape() {
    return shape;
  }

  @Override
  public void move2D(double aX, double aY) {
    // Moving this point moves the whole shape so its focus point lands at the given location.
    shape.move2D(aX, aY);
  }

  @Override
  public double getX() {
    // Coordinates always come from the shape's focus point, so they follow any change made to the
    // shape directly.
    return shape.getFocusPoint().getX();
  }

  @Override
  public double getY() {
    return shape.getFocusPoint().getY();
  }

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

  /**
   * Bounds come from the focus point alone, not from the full shape extent.
   */
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return shape.getFocusPoint().getBounds().cloneAs2DEditableBounds();
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return shape.getFocusPoint().getBounds().cloneAs3DEditableBounds();
  }

  @Override
  public Object clone() {
    ShapePoint clone = (ShapePoint) super.clone();

    // The shape is copied so the clone and the original can be moved independently.
    clone.shape = (ILcd2DEditableShape) shape.clone();

    return clone;
  }

}
