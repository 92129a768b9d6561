package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.util.listener.ReleaseListener;

/**
 * A no-op listener for data loaded.
 */
class NoOpDataListener implements ReleaseListener<ImageChunk> {

  public void onDataLoaded(ImageChunk source, Object receiver) {
    // do nothing
  }

  @Override
  public void onRelease(Object source, Object image) {
    onDataLoaded((ImageChunk) source, image);
  }
}
