package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ALfnTileStore;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Asynchronous task that puts a tile at a given index in the coverage, using a channel as the data source.
 */
class PutTileTask extends AbstractTileTask<ALfnTileStore.WriteResult, ILinTileRepository.SyncCallback> {

  private final ReadableByteChannel source;
  private final ByteBuffer digestBuffer;

  public PutTileTask(TileContainer aContainer, ILinTileRepository.SyncCallback aHandler, int aIndex, ReadableByteChannel aSource, ByteBuffer aMessageDigest, LifeCycleExecutor aExecutor, TLinFileSystemTileRepositorySamplers aSamplers) {
    super(aHandler, aContainer, aIndex, aExecutor, aSamplers, "PUT");
    source = aSource;
    digestBuffer = aMessageDigest;
  }

  @Override
  public void execute(LifeCyclePhase aPhase) throws IOException, InterruptedException {
    // The task moves through OPENING, PUTTING, SYNCING and CLOSING, each run on that phase's
    // executor.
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
        // done runs only after close, so the container is released before the task is reported
        // finished.
        done();
        break;
      default:
        throw new IllegalStateException(String.valueOf(aPhase));
    }
  }

  private void open() throws IOException {
    fContainer.open();
    schedule(LifeCyclePhase.PUTTING);
  }

  private void put() throws IOException, InterruptedException {
    boolean success = false;
    try {
      if(fContainer.put(fIndex, source, digestBuffer)) {
        fCallback.completed(ALfnTileStore.WriteResult.CREATED);
      } else {
        fCallback.completed(ALfnTileStore.WriteResult.PUT);
      }
      // An interrupt during the put is turned into an exception after the result was already
      // reported.
      if(Thread.currentThread().isInterrupted()) {
        // Propagate interruption.
        throw new InterruptedException();
      }
      success = true;
    } finally {
      // A failed put skips sync and goes straight to closing, so the container is always closed.
      if(success) {
        schedule(LifeCyclePhase.SYNCING);
      } else {
        schedule(LifeCyclePhase.CLOSING);
      }
    }
  }

  private void sync() throws IOException {
    try {
      fContainer.sync(fIndex);
      fCallback.synced();
    } finally {
      // Closing is scheduled even if sync throws, which keeps the container and source from
      // leaking.
      schedule(LifeCyclePhase.CLOSING);
    }
  }

  private void close() throws IOException, InterruptedException {
    source.close();
    fContainer.close();
    fSamplers.samplePutTileDuration(System.nanoTime() - fStartTime);
  }

}
