/*
 * A ResultListener that drops every event, success and failure. A single shared instance, created
 * lazily in a holder class, serves every type parameter.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.util.FusionProgress;

/**
 * {@link ResultListener} that delivers no callback events.
 */
public final class NoOpResultCallback<R> implements ResultListener<R> {
  NoOpResultCallback() {}

  @Override
  public void onEvent(FusionProgress event) {
    // Do nothing.
  }

  @Override
  public void onSuccess(R result) {
    // Do nothing.
  }

  @Override
  public void onFailure(Throwable th) {
    //Do nothing
  }

  @SuppressWarnings({ "unchecked" })
  public static <R> ResultListener<R> orNoOp(ResultListener<? extends R> callback) {
    // The unchecked cast widens ResultListener<? extends R> to ResultListener<R>; a null callback
    // gets the shared instance instead.
    return callback != null ? (ResultListener<R>) callback : NoOpResultCallbackHolder.INSTANCE;
  }

  @SuppressWarnings({ "unchecked" })
  public static <R> ResultListener<R> instance() {
    // Returns the same raw instance for every R, which works only because it never reads or stores
    // results.
    return NoOpResultCallbackHolder.INSTANCE;
  }
}
