/*
 * Runs every tile database operation on one executor thread. Opening, metadata, tile writes and
 * closing are each wrapped in a Callable and submitted. The constructor opens the store, so the
 * other methods only work after it has succeeded. All calls except close wait on the Future and
 * report failures as IOException and interrupts as InterruptedIOException.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs all {@link TileDatabase} operations in a single thread
 */
final class TileStoreWriter {

  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  TileDatabase store;
  /**
   * Bytes stored since the last commit. TileWriteTask commits once this reaches 50 MiB.
   */
  int pendingBytes;

  TileStoreWriter(String aDatabaseName, File aModelFile, TileStoreFactory aStoreFactory) throws IOException {
    Future<Object> result = executor.submit(new StoreOpenTask(this, aStoreFactory, aDatabaseName, aModelFile));
    try {
      result.get();
    } catch (InterruptedException e) {
      throw new InterruptedIOException();
    } catch (ExecutionException e) {
      throw new IOException(e.getCause());
    }
  }

  public void putModelInfo(TileSetInfo aModelInfo) throws IOException {
    Future<Object> result = executor.submit(new ModelInfoTask(this, aModelInfo));
    try {
      result.get();
    } catch (InterruptedException e) {
      throw new InterruptedIOException();
    } catch (ExecutionException e) {
      throw new IOException(e);
    }
  }

  public void putTile(int aLevelIndex, long aColumnIndex, long aRowIndex, TileData aTileData) throws IOException {
    Future<Object> result = executor.submit(new TileWriteTask(this, aLevelIndex, aColumnIndex, aRowIndex, aTileData));
    try {
      result.get();
    } catch (InterruptedException e) {
      throw new InterruptedIOException();
    } catch (ExecutionException e) {
      throw new IOException(e);
    }
  }

  public void close() {
    // close does not check the close task's result. It waits at most 10 seconds for the executor
    // to finish, and an interrupt just ends the wait.
    executor.submit(new StoreCloseTask(this));
    executor.shutdown();
    try {
      executor.awaitTermination(10, TimeUnit.SECONDS);
    } catch (InterruptedException ignore) {
    }
  }
}
