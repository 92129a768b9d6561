/*
 * A ProgressListener2 that ignores every event. One shared instance is created lazily through a
 * holder class, and orNoOp lets callers swap a null listener for it, so they never need null
 * checks.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener2;

/**
 * {@link ProgressListener2} that delivers no callback events.
 */
public class NoOpFetchListener implements ProgressListener2 {
  /**
   * Package-private, so outside code reaches the shared instance instead of making new ones.
   */
  NoOpFetchListener() {}

  @Override
  public void onProgress( long range, long length ) {
    // Do nothing.
  }

  public void onFetchResult( GetResult result ) {
    // Do nothing.
  }

  @Override
  public void onFailure(Throwable th) {
    //Do nothing
  }

  public static ProgressListener2 orNoOp(ProgressListener2 callback) {
    // A non-null callback is returned unchanged; only null is replaced by the shared instance.
    return callback != null ? callback : NoOpFetchListenerHolder.INSTANCE;
  }

  public static ProgressListener2 instance() {
    return NoOpFetchListenerHolder.INSTANCE;
  }

  @Override
  public void onSuccess(Object result) {
    // Still casts to GetResult, so a success value of another type fails here even though nothing
    // is done with it.
    onFetchResult((GetResult) result);
  }
}
