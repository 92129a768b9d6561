/*
 * Adapts an import handler to the progress-callback interface. Progress is forwarded, and
 * completion is reported as an import while the write result is ignored.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnImportHandler;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.util.TLfnProgress;

import java.security.DigestException;

public class TLinImportHandlerProgressCallback extends HandlerCallback<ALfnTileStore.WriteResult, ILfnImportHandler>
    implements ILfnProgressCallback<ALfnTileStore.WriteResult> {

  public TLinImportHandlerProgressCallback(ILfnImportHandler aHandler) {
    super(aHandler);
  }

  public void progress(TLfnProgress aProgress) {
    getHandler().progress(aProgress);
  }

  public void completed(ALfnTileStore.WriteResult aWriteResult) {
    getHandler().imported();
  }

  @Override
  public void threw(Throwable aThrowable) {
    // Rethrows the given throwable only to sort it by type. A digest verification failure goes
    // straight to the handler's own threw, and every other throwable takes the inherited
    // HandlerCallback path instead.
    try {
      throw aThrowable;
    } catch (DigestException e) {
      //error verifying digest
      getHandler().threw(e);
    } catch (Throwable t) {
      super.threw(aThrowable);
    }
  }
}
