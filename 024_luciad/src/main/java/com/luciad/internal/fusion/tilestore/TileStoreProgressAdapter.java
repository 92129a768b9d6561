/*
 * Maps ProgressListener events onto a ProgressListener2: ranges become progress calls and each end
 * event becomes a fixed GetResult success; failure kinds come from CallbackAdapter.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener;
import com.luciad.fusion.tilestore.ProgressListener2;

/**
 * Adapts some of the {@link ProgressListener} methods and methods of {@link FailureListener} to a {@link ProgressListener2}
 */
public class TileStoreProgressAdapter extends CallbackAdapter<ProgressListener2, GetResult> implements ProgressListener {
  public TileStoreProgressAdapter(ProgressListener2 callback) {
    super(callback);
  }

  @Override
  public void onRange(long begin, long end) {
    callback.onProgress(begin, end);
  }

  @Override
  public void onStart() {
    // onStart reports FOUND_RESULT, onFinish NOT_MODIFIED_RESULT and onDone NOT_FOUND_RESULT, so
    // the event kind alone picks the result.
    callback.onSuccess(GetResult.FOUND_RESULT);
  }

  @Override
  public void onFinish() {
    callback.onSuccess(GetResult.NOT_MODIFIED_RESULT);
  }

  @Override
  public void onDone() {
    callback.onSuccess(GetResult.NOT_FOUND_RESULT);
  }
}
