/*
 * Streaming callback that tracks the decode of one texture through a weak reference to its data,
 * so this state never keeps the image alive. The state counts as signaled once the stream
 * completes or a future is set, and the checks only log warnings instead of throwing.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.internal.format.raster.StreamingCallback;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

class TextureState implements StreamingCallback {

  private static final Logger log = LoggerFactory.getLogger(CachedRasterLayer.class);

  private final WeakReference<TextureData> imageRef;
  private Future future;
  private boolean finished;

  public TextureState(WeakReference<TextureData> aImageRef) {
    imageRef = aImageRef;
  }

  public Future getFuture() {
    return future;
  }

  public void dispose() {
    imageRef.clear();
  }

  public void onStreamOpened() {}

  @Override
  public void onStreamComplete() {
    checkNotSignaledTwice();
    finished = true;
  }

  public void setFuture(Future aFuture) {
    checkNotSignaledTwice();
    future = aFuture;
  }

  public boolean isSignaled() {
    return finished || future != null;
  }

  /**
   * Marks the data outdated when it is still reachable, and returns false in every case.
   */
  public boolean releaseImage() {
    TextureData item = imageRef.get();
    if (item != null) {
      item.markOutdated();
    }
    return false;
  }

  /**
   * Errors are only logged at debug level and do not set finished, so isFinished stays false after
   * a failure.
   */
  public void onError(Throwable aThrowable) {
    if (log.isDebugEnabled()) {
      log.debug("Error while decoding image data", aThrowable);
    }
  }

  /**
   * True only while a future is set and is neither cancelled nor done.
   */
  public boolean isPending() {
    return future != null && !future.isCancelled() && !future.isDone();
  }

  /**
   * Asking before the state is signaled logs a warning but still returns the flag.
   */
  public boolean isFinished() {
    checkSignaled();
    return finished;
  }

  private void checkSignaled() {
    if (!isSignaled()) {
      log.warn("Streaming callback not invoked.");
    }
  }

  private void checkNotSignaledTwice() {
    if (isSignaled()) {
      log.warn("Streaming callback invoked multiple times");
    }
  }
}
