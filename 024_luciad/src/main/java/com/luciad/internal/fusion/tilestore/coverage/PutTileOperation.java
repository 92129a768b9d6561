/*
 * Carries one tile put through the states OPENING, PUTTING, SYNCING and CLOSING, handling one
 * state per load call, and each step names the next one through setPending. The put result goes to
 * the callback as soon as the write finishes. onPutComplete follows only after the tile is
 * invalidated. Every path that reaches CLOSING closes the input channel and the storage.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.PutResult;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

class PutTileOperation extends StateMachineTask<PutResult, PutCallback> {

  private final ReadableByteChannel inputChannel;
  private final ByteBuffer inputBuffer;

  public PutTileOperation(TileStorage storage, PutCallback callback, int storageIndex, ReadableByteChannel inputChannel, ByteBuffer inputBuffer, RequestScheduler scheduler, TileContainerMetrics monitor) {
    super(callback, storage, storageIndex, scheduler, monitor, "PUT");
    this.inputChannel = inputChannel;
    this.inputBuffer = inputBuffer;
  }

  @Override
  public void load(TaskState state) throws IOException, InterruptedException {
    switch (state) {
    case OPENING:
      open();
      break;
    case PUTTING:
      putData();
      break;
    case SYNCING:
      sync();
      break;
    case CLOSING:
      close();
      done();
      break;
    default:
      throw new IllegalStateException(String.valueOf(state));
    }
  }

  private void open() throws IOException {
    storage.flush();
    setPending(TaskState.PUTTING);
  }

  private void putData() throws IOException, InterruptedException {

    boolean success = false;

    try {
      // A true return yields CREATED_PUT_RESULT and false yields PUT_PUT_RESULT. The result is
      // delivered before the interrupt check, so an interrupted put still reports it but skips
      // syncing.
      if (storage.writeTile(storageIndex, inputChannel, inputBuffer)) {
        callback.onSuccess(PutResult.CREATED_PUT_RESULT);
      } else {
        callback.onSuccess(PutResult.PUT_PUT_RESULT);
      }

      if (Thread.currentThread().isInterrupted()) {
        throw new InterruptedException();
      }

      success = true;
    } finally {
      // Only a completed put is synced; anything else goes straight to closing
      if (success) {
        setPending(TaskState.SYNCING);
      } else {
        setPending(TaskState.CLOSING);
      }
    }
  }

  private void sync() throws IOException {
    try {
      storage.invalidateTile(storageIndex);
      callback.onPutComplete();
    } finally {
      setPending(TaskState.CLOSING);
    }
  }

  private void close() throws IOException, InterruptedException {
    inputChannel.close();
    storage.close();
    // startNanos is inherited, so the recorded duration runs from that point to the end of
    // closing.
    monitor.recordPutDuration(System.nanoTime() - startNanos);
  }
}
