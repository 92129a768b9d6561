package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

/**
 * <p>A layer, for which the domain object will be represented by a {@code Point2}
 * shape that is painted with an {@link ElevationMode}.
 */
public abstract class ShapeStyledLayer extends TouchHit {

  /**
   * Returns the ElevationMode of this styled layer.
   *
   * @return ElevationMode of this styled layer
   */
  public abstract ElevationMode getAltitudeMode();

  /**
   * Returns the {@code Point2} instance associated with this layer.
   * @return The {@code Point2}.
   */
  public abstract ILcdPoint getShape();

  /**
   * Returns a copy of this {@code ShapeStyledLayer} instance.
   *
   * @return a copy
   */
  public ShapeStyledLayer copyTyped() {
    // The cast holds because the superclass copy keeps the runtime class of this styled layer.
    return (ShapeStyledLayer) super.copyTouchHit();
  }

  @Override
  public TouchHit copyTouchHit() {
    // Delegates so that a subclass overriding copyTyped changes the plain copy too.
    return copyTyped();
  }

  @Override
  public Object clone() {
    // Clone returns the same typed copy, so every copy path yields a ShapeStyledLayer.
    return copyTyped();
  }
}
