/*
 * Serves one tile read as a three-step state machine. Opening flushes the storage and marks the
 * get step as next. The get step streams the tile's byte range into the channel through the given
 * buffer. Closing closes the storage and records how long the whole request took.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ProgressListener2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * Reads a single tile from the storage into a channel, going through the open, get and close phases.
 */
class GetCoverageTask extends StateMachineTask<GetResult, ProgressListener2> {

  private final long offset;
  private final long length;
  private final WritableByteChannel channel;
  private final ByteBuffer buffer;

  public GetCoverageTask(TileStorage storage, ProgressListener2 callback,
                         int storageIndex, long offset, WritableByteChannel channel, ByteBuffer buffer,
                         RequestScheduler scheduler, TileContainerMetrics monitor, long length) {
    super(callback, storage, storageIndex, scheduler, monitor, "GET");
    this.offset = offset;
    this.channel = channel;
    this.buffer = buffer;
    this.length = length;
  }

  /**
   * Runs the step for the given state; any state other than the three handled here throws
   * IllegalStateException.
   */
  @Override
  public void load(TaskState state) throws IOException, Error, InterruptedException {
    switch (state) {
      case OPENING:
        open();
        break;
      case GETTING:
        transferTile();
        break;
      case CLOSING:
        close();
        break;
      default:
        throw new IllegalStateException(String.valueOf(state));
    }
  }

  private void open() throws IOException {
    // The flush comes before any read, so the tile is read from flushed storage.
    storage.flush();
    setPending(TaskState.GETTING);
  }

  private void transferTile() throws IOException {
    try {
      storage.readTile(storageIndex, offset, callback, channel, buffer, length);
    } finally {
      setPending(TaskState.CLOSING);
    }
  }

  private void close() throws IOException {
    storage.close();
    // The duration is the nanoseconds elapsed since startNanos.
    monitor.recordGetDuration(System.nanoTime() - startNanos);
  }
}
