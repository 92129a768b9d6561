package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdBounds;

/**
 * Base class for bounds infos that take boundaries of objects painted in a view into account.
 */
public abstract class ALspViewBoundsInfo extends ALspBoundsInfo {

  /**
   * Returns the view bounds of this object.
   *
   * @return the view bounds of this object.
   */
  public abstract ILcdBounds getViewBounds();

  /**
   * Indicates whether the view bounds have a depth component.
   *
   * @return {@code true} iff the view bounds have a depth component.
   */
  public abstract boolean hasDepth();

  /**
   * Narrows the return type so callers get an ALspViewBoundsInfo without casting; the copy itself
   * comes from the parent clone.
   */
  @Override
  public ALspViewBoundsInfo clone() {
    return (ALspViewBoundsInfo) super.clone();
  }
}
