package com.luciad.internal.view.density.painter;

import java.awt.geom.Rectangle2D;
import java.awt.image.IndexColorModel;

/**
 * State of the cached density texture of one layer in one view, as used by the {@link DensityLayerPainter}.
 */
class DensityCacheEntry {
  //invalidation
  IndexColorModel colorModel = null;

  /**
   * Transform snapshot taken at the last paintDensity.
   */
  Object cachedState;

  //regeneration
  boolean dirty = true;

  //metrics
  Rectangle2D bounds = null;
  /**
   * Pixel ratio and effective scale recorded at the last paintDensity.
   */
  double scale = 1;
  double zoom = 1;
}
