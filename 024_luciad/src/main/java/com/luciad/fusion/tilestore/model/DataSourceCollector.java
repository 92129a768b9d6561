/*
 * Gathers the coverage descriptors that an asynchronous tile store query delivers, wraps each in a
 * data source, and lets a caller block until the query ends. Result callbacks append to a shared
 * list. Completion and every failure callback release the same one-shot latch. The caller starts
 * the query, then calls awaitDataSources, which either rethrows the recorded failure or returns
 * the list.
 */
package com.luciad.fusion.tilestore.model;

import com.luciad.fusion.tilestore.TileCallback;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

/**
 * A tile store callback that turns coverage metadatas into data sources.
 */
class DataSourceCollector implements TileCallback {

  private final TileStore tileStore;
  private final List<TLfnTileStoreDataSource> dataSources = new ArrayList<TLfnTileStoreDataSource>();
  private final CountDownLatch latch = new CountDownLatch(1);
  /**
   * Holds the first reported failure only, because fail never overwrites it.
   */
  private Throwable failure;

  DataSourceCollector(TileStore tileStore) {
    this.tileStore = tileStore;
  }

  @Override
  public synchronized void onResult(AssetDescriptor item) {
    // The cast expects the query to yield only pyramid models; any other item throws
    // ClassCastException.
    PyramidModel coverage = (PyramidModel) item;
    TLfnTileStoreDataSource dataSource = new TLfnTileStoreDataSource(tileStore, coverage);
    dataSources.add(dataSource);
  }

  @Override
  public void done() {
    latch.countDown();
  }

  @Override
  public void onCancelled(CancellationException ex) {
    fail(ex);
  }

  @Override
  public void onInterrupted(InterruptedException ex) {
    try {
      // Restores the interrupt flag before reporting the interruption as an
      // InterruptedIOException.
      Thread.currentThread().interrupt();
    }
    finally {
      fail(new InterruptedIOException());
    }
  }

  @Override
  public void onIoError(IOException ex) {
    fail(ex);
  }

  @Override
  public void onRuntimeError(RuntimeException ex) {
    fail(ex);
  }

  @Override
  public void onError(Error err) {
    fail(err);
  }

  private synchronized void fail(Throwable ex) {
    if (failure == null) {
      failure = ex;
    }
    latch.countDown();
  }

  /**
   * Returns the internal list itself. If the latch wait is interrupted, the caller gets an
   * InterruptedIOException.
   */
  final List<TLfnTileStoreDataSource> awaitDataSources() throws IOException {
    try {
      latch.await();
    }
    catch (InterruptedException ex) {
      throw new InterruptedIOException();
    }
    if (failure != null) {
      if (failure instanceof RuntimeException) {
        throw (RuntimeException) failure;
      }
      if (failure instanceof Error) {
        throw (Error) failure;
      }
      if (failure instanceof IOException) {
        throw (IOException) failure;
      }
      // Checked exceptions other than IOException are wrapped, since this method may only throw
      // IOException.
      throw new IllegalArgumentException("Illegal checked exception: " + failure.getClass().getName(), failure);
    }
    return dataSources;
  }
}
