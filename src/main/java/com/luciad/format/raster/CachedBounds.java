/*
 * Holds world bounds with the world reference they came from, so reuse is checked by reference
 * identity.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.BoundsSource;

final class CachedBounds {
  public final BoundsSource version;
  public final com.luciad.shape.ILcdBounds bounds;

  public CachedBounds(BoundsSource version, ILcdBounds bounds) {
    this.version = version;
    this.bounds = bounds;
  }

}
