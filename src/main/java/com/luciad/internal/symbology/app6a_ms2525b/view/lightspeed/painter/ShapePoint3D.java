package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableShape;

/**
 * An helper implementation of a point for {@link ILcd3DEditableShape}.
 * In 3D.
 */
public class ShapePoint3D extends ShapePoint implements ILcd3DEditablePoint {

  /**
   * Create a new point.
   *
   * @param aShape The value returned by {@link #getShape()}.
   */
  public ShapePoint3D(ILcd3DEditableShape aShape) {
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
    // All 3D edits go straight to the shape, so the point always reflects the shape's focus point.
    getShape3D().move3D(aX, aY, aZ);
  }

  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    getShape3D().translate3D(aDeltaX, aDeltaY, aDeltaZ);
  }

  @Override
  protected ILcd2DEditableShape getShape() {
    // Returns the same shape object, typed as 3D, so the 2D methods of the superclass keep working
    // on it.
    return getShape3D();
  }

}
