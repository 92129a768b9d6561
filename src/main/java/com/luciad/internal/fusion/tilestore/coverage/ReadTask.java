/*
 * Runs one tile read as three phases driven by executePhase: OPENING opens the container, GETTING
 * copies the tile to the target through copyTileTo, reporting to the callback, and CLOSING closes
 * the container and records the elapsed time. Each phase chooses the next one through
 * setNextPhase.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnReadCallback;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * ReadTask is a task for the GET operation.
 */
class ReadTask extends IndexedTileTask<ALfnTileStore.ReadResult, ILfnReadCallback> {

  /**
   * Passed to copyTileTo as the not-modified threshold.
   */
  private final long modificationTime;

  private final WritableByteChannel target;

  private final ByteBuffer messageDigest;

  private final long historicalTime;

  public ReadTask(TileContainer aContainer, ILfnReadCallback aCallback, int aIndex, long aModificationTime, WritableByteChannel aTarget, ByteBuffer aMessageDigest, LifeCycleExecutor aExecutor, TLinFileSystemTileRepositorySamplers aSamplers, long aHistoricalTime) {
    super(aCallback, aContainer, aIndex, aExecutor, aSamplers, "GET");
    modificationTime = aModificationTime;
    target = aTarget;
    messageDigest = aMessageDigest;
    historicalTime = aHistoricalTime;
  }

  @Override
  public void executePhase(TaskPhase aPhase) throws IOException, Error, InterruptedException {
    switch (aPhase) {
      case OPENING:
        open();
        break;
      case GETTING:
        getTile();
        break;
      case CLOSING:
        close();
        break;
      default:
        throw new IllegalStateException(String.valueOf(aPhase));
    }
  }

  private void open() throws IOException {
    container.open();
    setNextPhase(TaskPhase.GETTING);
  }

  private void getTile() throws IOException {
    try {
      container.copyTileTo(fIndex, modificationTime, callback, target, messageDigest, historicalTime);
    } finally {
      // CLOSING is set even when the copy throws, so the next phase still closes the container
      // opened in OPENING.
      setNextPhase(TaskPhase.CLOSING);
    }
  }

  private void close() throws IOException {
    container.close();
    // The sampled duration runs from startNanos to the close.
    fSamplers.sampleGetTileDuration(System.nanoTime() - startNanos);
  }
}
