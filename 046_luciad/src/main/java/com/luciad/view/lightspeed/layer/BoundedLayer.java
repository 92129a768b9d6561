package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdBounds;

/**
 * <p>A painted object that has bounds in the view, available through {@link BoundedLayer#getViewBounds()}.
 */
public abstract class BoundedLayer extends PaintedObject {
  /**
   * Abstract; each subclass defines what the view bounds are and when they are computed.
   */
  public abstract ILcdBounds getViewBounds();

  /**
   * Returns whether the bounds returned by {@link #getViewBounds()} are currently valid.
   */
  public abstract boolean isBoundsValid();

  /**
   * Returns a copy of this {@code BoundedLayer} instance.
   *
   * @return a copy
   */
  public BoundedLayer copyTyped() {
    return (BoundedLayer) super.copyPaintedObject();
  }

  @Override
  public PaintedObject copyPaintedObject() {
    // Routed through copyTyped so that overriding copyTyped alone changes every copy path, clone
    // included.
    return copyTyped();
  }

  @Override
  public Object clone() {
    // Same delegation as copyPaintedObject, so clone and the typed copy always agree.
    return copyTyped();
  }
}
