package com.luciad.format.raster;

import com.luciad.shape.Bounds;
import com.luciad.view.BoundsSource;

/**
 * Pairs transformed bounds with the world reference they were computed under.
 */
final class CachedBounds {
  public final BoundsSource version;
  public final com.luciad.shape.Bounds bounds;

  public CachedBounds(BoundsSource version, Bounds bounds) {
    this.version = version;
    this.bounds = bounds;
  }

}
