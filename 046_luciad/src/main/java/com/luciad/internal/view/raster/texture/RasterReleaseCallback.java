package com.luciad.internal.view.raster.texture;

import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.util.resource.Releaser;

/**
 * Releaser for decoded images; it does nothing.
 */
class RasterReleaseCallback implements Releaser<LspImage> {


  /**
   * Left empty on purpose: cached decoded images are dropped without any cleanup.
   */
  @Override
  public void release(LspImage image, Object handle) {
    // NOOP
  }
}
