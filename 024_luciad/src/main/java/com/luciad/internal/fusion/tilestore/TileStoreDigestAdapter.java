/*
 * Turns digest listener events into calls on a ResultListener of put results: progress is
 * forwarded, finishing counts as a created put, and a digest error becomes a failure; the other
 * failure kinds come from CallbackAdapter.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.DigestListener;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.util.FusionProgress;

import java.security.DigestException;

/**
 * Adapts some of the {@link DigestListener} methods and methods of {@link FailureListener} to a {@link ResultListener}
 */
public class TileStoreDigestAdapter extends CallbackAdapter<ResultListener<PutResult>, PutResult> implements DigestListener {
  public TileStoreDigestAdapter(ResultListener<PutResult> callback) {
    super(callback);
  }

  @Override
  public void onEvent(FusionProgress progress) {
    callback.onEvent(progress);
  }

  @Override
  public void onFinish() {
    callback.onSuccess(PutResult.CREATED_PUT_RESULT);
  }

  @Override
  public void onDigestError(DigestException e) {
    callback.onFailure(e);
  }
}
