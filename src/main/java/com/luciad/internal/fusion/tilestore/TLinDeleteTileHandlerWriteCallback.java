/*
 * Forwards the outcome of a delete to a delete handler: DELETED passes on the result's three
 * transaction ids, and NOT_FOUND calls notFound.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnDeleteTileHandler;
import com.luciad.fusion.util.ILfnCallback;

/**
 * Callback that forwards the outcome of an {@link ALfnTileStore.WriteResult} to an {@link ILfnDeleteTileHandler}.
 *
 */
public class TLinDeleteTileHandlerWriteCallback extends HandlerCallback<ALfnTileStore.WriteResult, ILfnDeleteTileHandler> implements ILfnCallback<ALfnTileStore.WriteResult> {

  public TLinDeleteTileHandlerWriteCallback(ILfnDeleteTileHandler aHandler) {
    super(aHandler);
  }

  @Override
  public void completed(ALfnTileStore.WriteResult aResult) {
    ALfnTileStore.Result.Code code = aResult.getCode();
    switch (code) {
    case DELETED:
      getHandler().deleted(aResult.getTransactionManagementId(), aResult.getSequentialTransactionId(), aResult.getHighestCommittedTransactionId());
      break;
    case NOT_FOUND:
      getHandler().notFound();
      break;
    // Any other result code throws an IllegalStateException whose message is the code's name, and
    // the handler is not called.
    default:
      throw new IllegalStateException(String.valueOf(code));
    }
  }
}
