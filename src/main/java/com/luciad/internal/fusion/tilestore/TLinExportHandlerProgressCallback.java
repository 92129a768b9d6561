/*
 * Adapts an export handler to the progress-callback interface. Progress reports pass straight to
 * the handler, and completion is reported as a plain export notice, with the read result itself
 * dropped.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnExportHandler;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.util.TLfnProgress;

public class TLinExportHandlerProgressCallback
    extends HandlerCallback<ALfnTileStore.ReadResult, ILfnExportHandler>
    implements ILfnProgressCallback<ALfnTileStore.ReadResult> {

  public TLinExportHandlerProgressCallback(ILfnExportHandler aHandler) {
    super(aHandler);
  }

  public void progress(TLfnProgress aProgress) {
    getHandler().progress(aProgress);
  }

  public void completed(ALfnTileStore.ReadResult aReadResult) {
    getHandler().exported();
  }

}
