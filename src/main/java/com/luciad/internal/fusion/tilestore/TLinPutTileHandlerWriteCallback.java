/*
 * Adapts a put-tile handler to a write callback. The final write result is turned into the handler
 * call its code names, passing along the result's three transaction ids.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnPutTileHandler;
import com.luciad.fusion.util.ILfnCallback;

public class TLinPutTileHandlerWriteCallback
    extends HandlerCallback<ALfnTileStore.WriteResult, ILfnPutTileHandler>
    implements ILfnCallback<ALfnTileStore.WriteResult> {

  public TLinPutTileHandlerWriteCallback(ILfnPutTileHandler aHandler) {
    super(aHandler);
  }

  public void completed(ALfnTileStore.WriteResult aWriteResult) {
    ALfnTileStore.Result.Code code = aWriteResult.getCode();
    switch (code) {
      // PUT and CREATED both pass the transaction management id, the sequential transaction id and
      // the highest committed transaction id, in that order.
      case PUT:
        getHandler().put(aWriteResult.getTransactionManagementId(), aWriteResult.getSequentialTransactionId(),
                         aWriteResult.getHighestCommittedTransactionId());
        break;
      case CREATED:
        getHandler().created(aWriteResult.getTransactionManagementId(), aWriteResult.getSequentialTransactionId(),
                             aWriteResult.getHighestCommittedTransactionId());
        break;
      // Any other code is raised as an unchecked exception without calling the handler.
      default:
        throw new IllegalStateException(code.toString());
    }
  }

}
