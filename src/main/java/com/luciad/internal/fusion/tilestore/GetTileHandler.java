/*
 * Turns get-tile events into read-callback calls. found passes the length and modification time
 * through unchanged, and each of the three end states becomes its shared ReadResult. Failures use
 * the inherited CallbackFailureHandler paths.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnGetTileHandler;
import com.luciad.fusion.tilestore.ILfnReadCallback;

/**
 * Implements a delegate of ALfnCoverage#getTile(TLfnTileCoordinates, long, WritableByteChannel, java.nio.ByteBuffer, com.luciad.fusion.tilestore.ILfnReadCallback).
 *
 * Adapts ILfnGetTileHandler methods with ILfnReadCallback#completed, #found, and #threw methods.
 */
public class GetTileHandler extends CallbackFailureHandler<ILfnReadCallback, ALfnTileStore.ReadResult> implements
                                                                                                                ILfnGetTileHandler {
  public GetTileHandler(ILfnReadCallback aCallback) {
    super(aCallback);
  }

  //
  // ILfnGetTileHandler methods
  //

  @Override
  public void found(long aContentLength, long aModificationTime) {
    // found is not terminal; a later transferred call completes the read.
    this.callback.found(aContentLength, aModificationTime);
  }

  @Override
  public void transferred() {
    this.callback.completed(ALfnTileStore.ReadResult.FOUND);
  }

  @Override
  public void notModified() {
    // The store answered that the tile has not changed since the requested modification time, so
    // no content follows.
    this.callback.completed(ALfnTileStore.ReadResult.NOT_MODIFIED);
  }

  @Override
  public void notFound() {
    this.callback.completed(ALfnTileStore.ReadResult.NOT_FOUND);
  }
}
