/*
 * Turns export events into the wrapped progress callback's calls. Progress reports are passed
 * through unchanged, and the end of the export becomes a FOUND read result. Failures take the
 * paths inherited from CallbackFailureHandler.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnExportHandler;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.util.TLfnProgress;

/**
 * Implements a delegate of ALfnCoverage#exportTo(WritableByteChannel, com.luciad.shape.ILcdShape, com.luciad.reference.ILcdGeoReference, com.luciad.fusion.tilestore.ILfnProgressCallback).
 *
 * Adapts ILfnExportHandler methods with ILfnProgressCallback<ALfnTileStore.ReadResult>#completed, #progress, and #threw methods.
 */
public class ExportHandler extends
                           CallbackFailureHandler<ILfnProgressCallback<ALfnTileStore.ReadResult>, ALfnTileStore.ReadResult> implements
                                                                                                                             ILfnExportHandler {
  public ExportHandler(ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback) {
    super(aCallback);
  }

  //
  // ILfnExportHandler methods
  //

  @Override
  public void progress(TLfnProgress aProgress) {
    // Each progress report is forwarded as it arrives, before completion.
    this.callback.progress(aProgress);
  }

  @Override
  public void exported() {
    // An export only ever ends as FOUND here; a failure arrives through an inherited threw method
    // instead.
    this.callback.completed(ALfnTileStore.ReadResult.FOUND);
  }
}
