package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdPoint;

/**
 * <p>A layer, for which the domain object will be represented by a {@code Point2}
 * shape.
 */
public abstract class ShapedLayer extends TouchHit {
  /**
   * Returns the {@code Point2} instance associated with this layer.
   * @return The {@code Point2}.
   */
  public abstract ILcdPoint getShape();

  /**
   * Returns whether the shape of this layer is empty.
   */
  public abstract boolean isEmptyShape();

  /**
   * Returns a copy of this {@code ShapedLayer} instance.
   *
   * @return a copy
   */
  public ShapedLayer copyTyped() {
    // The cast holds because the superclass copy keeps the runtime class of this instance.
    return (ShapedLayer) super.copyTouchHit();
  }

  @Override
  public TouchHit copyTouchHit() {
    // Delegates to copyTyped so a subclass needs to override only the typed copy.
    return copyTyped();
  }

  @Override
  public Object clone() {
    return copyTyped();
  }
}
