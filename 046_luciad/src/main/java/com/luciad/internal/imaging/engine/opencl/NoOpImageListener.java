/*
 * Ignores every released image: onRelease casts its source to LoadedImage and forwards it to an
 * empty handler.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.LoadedImage;
import com.luciad.internal.util.listener.ReleaseListener;

/**
 * A no-op listener for images loaded.
 */
class NoOpImageListener implements ReleaseListener<LoadedImage> {

  public void onImageLoaded(LoadedImage result, Object released) {
    // do nothing
  }

  @Override
  public void onRelease(Object imageId, Object releasedState) {
    onImageLoaded((LoadedImage) imageId, releasedState);
  }
}
