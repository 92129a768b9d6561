/*
 * Adapts import events to a progress callback: progress updates pass straight through, a finished
 * import completes the callback with WriteResult.CREATED, and a digest failure goes to the
 * callback's threw method.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnImportHandler;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.util.TLfnProgress;

import java.security.DigestException;

public class ImportProgressHandler extends CallbackFailureHandler<ILfnProgressCallback<ALfnTileStore.WriteResult>, ALfnTileStore.WriteResult> implements ILfnImportHandler {

  public ImportProgressHandler(ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback) {
    super(aCallback);
  }

  @Override
  public void progress(TLfnProgress aProgress) {
    callback.progress(aProgress);
  }

  @Override
  public void imported() {
    // Every successful import reports CREATED; no other result code is produced here.
    callback.completed(ALfnTileStore.WriteResult.CREATED);
  }

  @Override
  public void threw(DigestException aDigestException) {
    callback.threw(aDigestException);
  }
}
