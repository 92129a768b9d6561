package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdBounds;

/**
 * Superclass for bounds information expressed in view coordinates.
 */
public abstract class ALspViewBoundsInfo extends ALspBoundsInfo {

  /**
   * Returns the view bounds.
   *
   * @return the view bounds.
   */
  public abstract ILcdBounds getViewBounds();

  /**
   * Indicates whether the view bounds have a depth component.
   *
   * @return {@code true} iff the view bounds have a depth component.
   */
  public abstract boolean hasDepth();

  @Override
  public ALspViewBoundsInfo clone() {
    // The cast always succeeds because Object.clone keeps the runtime class; only the return type
    // is narrowed.
    return (ALspViewBoundsInfo) super.clone();
  }
}
