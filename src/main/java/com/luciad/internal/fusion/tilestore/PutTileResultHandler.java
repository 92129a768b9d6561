/*
 * Turns put-tile outcomes into a completed callback: both events build a WriteResult carrying the
 * same three transaction ids and differ only in the result code, PUT or CREATED.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnPutTileHandler;
import com.luciad.fusion.util.ILfnCallback;

/**
 * Handler for put tile results.
 * Delegates to a {@link ILfnCallback callback}.
 */
public class PutTileResultHandler extends CallbackFailureHandler<ILfnCallback<ALfnTileStore.WriteResult>, ALfnTileStore.WriteResult> implements ILfnPutTileHandler {
  public PutTileResultHandler(ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    super(aCallback);
  }

  @Override
  public void put(long aTransactionManagementId, long aSequentialTransactionId, long aHighestCommittedTransactionId) {
    // The three transaction ids reach WriteResult unchanged and in the order received.
    callback.completed(new ALfnTileStore.WriteResult(ALfnTileStore.Result.Code.PUT, aTransactionManagementId, aSequentialTransactionId, aHighestCommittedTransactionId));
  }

  @Override
  public void created(long aTransactionManagementId, long aSequentialTransactionId, long aHighestCommittedTransactionId) {
    // Identical to put except for the CREATED code.
    callback.completed(new ALfnTileStore.WriteResult(ALfnTileStore.Result.Code.CREATED, aTransactionManagementId, aSequentialTransactionId, aHighestCommittedTransactionId));
  }
}
