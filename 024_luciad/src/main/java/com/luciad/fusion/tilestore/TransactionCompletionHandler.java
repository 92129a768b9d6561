/*
 * Passes the outcome of a tile transfer into a transaction Tile Store on to the caller's listener.
 * Progress events go straight through. A result first has its transaction descriptor marked
 * COMPLETE and resolved in the parent store, and only then is reported. An error is reported after
 * a call on the parent store for the transaction's resource id.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.util.FusionProgress;
import com.luciad.internal.fusion.tilestore.TileStoreUtils;

final class TransactionCompletionHandler implements ResultListener {

  private final ResultListener<PutResult> callback;
  private final TileStore store;
  private final TileChannelStore transaction;

  TransactionCompletionHandler(ResultListener<PutResult> callback, TileStore store, TileChannelStore transaction) {
    this.callback = callback;
    this.store = store;
    this.transaction = transaction;
  }

  @Override
  public void onError(Throwable exception) {
    try {
      // Cleanup half-filled transaction.
      store.hasEntry(transaction.getDescriptor().getResourceId());
    } catch (Throwable ignored) {
      // Failures during cleanup are ignored; the original failure is reported below.
      return;
    } finally {
      // This runs in finally, so the caller hears of the original error whether the store call
      // returned or threw.
      callback.onError(exception);
    }
  }

  public void complete(PutResult result) {
    PyramidModel descriptor = TileStoreUtils.withStatus(transaction.getDescriptor(), "COMPLETE");
    try {
      store.resolveEntry(descriptor);
      callback.onResult(result);
    } catch (Throwable e) {
      callback.onError(e);
    }
  }

  @Override
  public void onEvent(FusionProgress progress) {
    callback.onEvent(progress);
  }

  @Override
  public void onResult(Object o) {
    complete((PutResult) o);
  }
}
