/*
 * Turns delete-tile outcomes into WriteResult completions on the wrapped callback, while failures
 * take the paths inherited from CallbackFailureHandler. A successful delete carries its three
 * transaction ids, and a missing tile yields the shared NOT_FOUND result.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnDeleteTileHandler;
import com.luciad.fusion.util.ILfnCallback;

/**
 * Implements a delegate of ALfnCoverage#deleteTile(TLfnTileCoordinates, ILfnCallback).
 *
 * Adapts ILfnDeleteTileHandler methods with ILfnCallback<ALfnTileStore.WriteResult>#completed and #threw methods.
 */
public class DeleteTileHandler
    extends CallbackFailureHandler<ILfnCallback<ALfnTileStore.WriteResult>, ALfnTileStore.WriteResult> implements ILfnDeleteTileHandler {
  public DeleteTileHandler(ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    super(aCallback);
  }

  //
  // ILfnDeleteTileHandler methods
  //

  @Override
  public void deleted(
      long aTransactionManagementId,
      long aSequentialTransactionId,
      long aHighestCommittedTransactionId) {
    // A new result is built for each delete because the transaction ids differ from call to call.
    // They are passed in the same order as the handler parameters.
    this.callback.completed(new ALfnTileStore.WriteResult(ALfnTileStore.Result.Code.DELETED,
                                                          aTransactionManagementId,
                                                          aSequentialTransactionId,
                                                          aHighestCommittedTransactionId));
  }

  @Override
  public void notFound() {
    // No transaction ids exist for a missing tile, so the shared constant is used.
    this.callback.completed(ALfnTileStore.WriteResult.NOT_FOUND);
  }
}
