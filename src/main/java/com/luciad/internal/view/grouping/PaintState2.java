/*
 * Holds an immutable snapshot of paint settings (world reference, key, scale, bounds), with a flag
 * separating real states from the shared EMPTY state.
 */
package com.luciad.internal.view.grouping;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdXYZWorldReference;

public final class PaintState2 {
  /**
   * Shared invisible state: all references null, scale -1 and visible false. A state built by the
   * other constructor is always visible.
   */
  public static final PaintState2 EMPTY = new PaintState2();

  final ILcdXYZWorldReference worldReference;
  private final Object key;
  /**
   * A value of -1 comes only from the private constructor; the public-facing constructor accepts
   * any scale unchecked.
   */
  private final double scale;
  final ILcdBounds bounds;
  final boolean visible;

  /**
   * Stores each argument as given, with no null checks, so a visible state may still carry null
   * references.
   */
  PaintState2(ILcdXYZWorldReference worldReference, Object key, double scale, ILcdBounds bounds) {
    this.worldReference = worldReference;
    this.key = key;
    this.scale = scale;
    this.bounds = bounds;
    this.visible = true;
  }

  private PaintState2() {
    this.worldReference = null;
    this.key = null;
    this.scale = -1d;
    this.bounds = null;
    this.visible = false;
  }


  public ILcdXYZWorldReference getWorldReference() {
    return worldReference;
  }

  public Object getKey() {
    return key;
  }

  public double getScale() {
    return scale;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * False only for the private constructor, which only EMPTY calls.
   */
  public boolean isVisible() {
    return visible;
  }
}
