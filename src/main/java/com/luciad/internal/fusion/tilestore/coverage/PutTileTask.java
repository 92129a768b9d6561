/*
 * Writes one tile into a container as a chain of phases run by the executor. OPENING opens the
 * container. PUTTING reads the tile bytes from the source channel into the slot at the index and
 * reports CREATED or PUT. SYNCING calls container.deleteTile at that index and then signals
 * synced. CLOSING closes the source and the container and samples the duration. Each phase picks
 * the next through setNextPhase.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ALfnTileStore;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Asynchronous task that puts a tile at a given index in the coverage, using a channel as the data source.
 */
class PutTileTask extends IndexedTileTask<ALfnTileStore.WriteResult, ILinTileRepository.SyncCallback> {

  private final ReadableByteChannel source;
  private final ByteBuffer digestBuffer;

  public PutTileTask(TileContainer aContainer, ILinTileRepository.SyncCallback aHandler, int aIndex, ReadableByteChannel aSource, ByteBuffer aMessageDigest, LifeCycleExecutor aExecutor, TLinFileSystemTileRepositorySamplers aSamplers) {
    super(aHandler, aContainer, aIndex, aExecutor, aSamplers, "PUT");
    source = aSource;
    digestBuffer = aMessageDigest;
  }

  @Override
  public void executePhase(TaskPhase aPhase) throws IOException, InterruptedException {
    switch(aPhase) {
      case OPENING:
        open();
        break;
      case PUTTING:
        put();
        break;
      case SYNCING:
        sync();
        break;
      case CLOSING:
        close();
        done();
        break;
      default:
        throw new IllegalStateException(String.valueOf(aPhase));
    }
  }

  private void open() throws IOException {
    container.open();
    setNextPhase(TaskPhase.PUTTING);
  }

  private void put() throws IOException, InterruptedException {
    boolean success = false;
    try {
      // A true result from readTile is reported as CREATED and a false one as PUT.
      if(container.readTile(fIndex, source, digestBuffer)) {
        callback.completed(ALfnTileStore.WriteResult.CREATED);
      } else {
        callback.completed(ALfnTileStore.WriteResult.PUT);
      }
      // An interrupt seen after the result was reported still fails this phase, so the task skips
      // SYNCING.
      if(Thread.currentThread().isInterrupted()) {
        // Propagate interruption.
        throw new InterruptedException();
      }
      success = true;
    } finally {
      // If readTile throws or the thread was interrupted, success stays false and the task jumps
      // to CLOSING, so synced is never called for this tile.
      if(success) {
        setNextPhase(TaskPhase.SYNCING);
      } else {
        setNextPhase(TaskPhase.CLOSING);
      }
    }
  }

  private void sync() throws IOException {
    // The finally block still moves on to CLOSING when deleteTile throws, so the source and
    // container get closed.
    try {
      container.deleteTile(fIndex);
      callback.synced();
    } finally {
      setNextPhase(TaskPhase.CLOSING);
    }
  }

  private void close() throws IOException, InterruptedException {
    source.close();
    container.close();
    fSamplers.samplePutTileDuration(System.nanoTime() - startNanos);
  }

}
