package com.luciad.view.lightspeed.layer;

import com.luciad.shape.ILcdBounds;

/**
 * Superclass for bounds information expressed in world coordinates.
 */
public abstract class ALspWorldBoundsInfo extends ALspBoundsInfo {

  /**
   * Returns the world bounds.
   *
   * @return the world bounds.
   */
  public abstract ILcdBounds getWorldBounds();

  @Override
  public ALspWorldBoundsInfo clone() {
    // Narrows the return type; the copy stays shallow.
    return (ALspWorldBoundsInfo) super.clone();
  }
}
