package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdBounds;

/**
 * A painted object that is described by an extent.
 */
public abstract class ExtentLayer extends PaintedObject {
  /**
   * Returns the extent of this layer.
   * @return The extent.
   */
  public abstract ILcdBounds getExtent();

  /**
   * Returns a copy of this {@code ExtentLayer} instance.
   *
   * @return a copy
   */
  public ExtentLayer copyTyped() {
    // The cast holds because the superclass copy keeps the runtime class of this ExtentLayer.
    return (ExtentLayer) super.copyPaintedObject();
  }

  @Override
  public PaintedObject copyPaintedObject() {
    // Delegates so that overriding copyTyped alone covers every copy path.
    return copyTyped();
  }

  @Override
  public Object clone() {
    return copyTyped();
  }
}
