/*
 * Collects coverage data sources from an asynchronous tile store query. The query thread calls
 * onResult for each asset and then done or one of the failure callbacks. The caller blocks in
 * awaitDataSources until one of those releases a one-shot latch, so the collector must be handed
 * to the query before awaitDataSources is called. Results and the first failure are kept under the
 * instance lock, and the latch orders them before the waiting thread reads them.
 */
package com.luciad.format.coverage;

import com.luciad.fusion.tilestore.TileCallback;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.descriptor.RasterInfo;
import com.luciad.model.ILcdDataSource;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

class CoverageSourceCollector implements TileCallback {

  private final TileStore store;
  private final List<ILcdDataSource> dataSources = new ArrayList<>();
  private final CountDownLatch doneLatch = new CountDownLatch(1);
  /**
   * Holds only the first failure reported; awaitDataSources rethrows it instead of returning the
   * list.
   */
  private Throwable failure;

  CoverageSourceCollector(TileStore store) {
    this.store = store;
  }

  @Override
  public synchronized void onResult(AssetDescriptor aDescriptor) {
    // The cast throws ClassCastException for a descriptor that is not a PyramidModel; of the
    // PyramidModels, only RasterInfo ones become data sources.
    PyramidModel descriptor = (PyramidModel) aDescriptor;
    if (descriptor instanceof RasterInfo) {
      String coverageId = descriptor.getId();
      // Each entry pairs the queried store's URI with the coverage id, the same pair decode
      // resolves through the tile store provider.
      TLcdCoverageDataSource coverageSource = new TLcdCoverageDataSource(store.getURI().toString(), coverageId);
      dataSources.add(coverageSource);
    }
  }

  @Override
  public void done() {
    doneLatch.countDown();
  }

  @Override
  public void onCancelled(CancellationException ex) {
    recordFailure(ex);
  }

  @Override
  public void onInterrupted(InterruptedException ex) {
    try {
      // Restores the interrupt flag for the callback thread; the finally still records an
      // InterruptedIOException, so the waiter fails with an IOException.
      Thread.currentThread().interrupt();
    } finally {
      recordFailure(new InterruptedIOException());
    }
  }

  @Override
  public void onIoError(IOException ex) {
    recordFailure(ex);
  }

  @Override
  public void onRuntimeError(RuntimeException ex) {
    recordFailure(ex);
  }

  @Override
  public void onError(Error error) {
    recordFailure(error);
  }

  /**
   * A later failure is ignored, but the latch is counted down again, which has no effect once the
   * count of one is used up.
   */
  private synchronized void recordFailure(Throwable error) {
    if (failure == null) {
      failure = error;
    }
    doneLatch.countDown();
  }

  final List<ILcdDataSource> awaitDataSources() throws IOException {
    try {
      doneLatch.await();
    } catch (InterruptedException ex) {
      throw new InterruptedIOException();
    }

    // A RuntimeException (including a CancellationException), an Error or an IOException is
    // rethrown unchanged; any other Throwable is wrapped in an IllegalArgumentException.
    if (failure != null) {
      if (failure instanceof RuntimeException) {
        throw (RuntimeException) failure;
      } else if (failure instanceof Error) {
        throw (Error) failure;
      } else if (failure instanceof IOException) {
        throw (IOException) failure;
      }
      throw new IllegalArgumentException(
        "Illegal checked exception: " + failure.getClass().getName(), failure);
    }
    return dataSources;
  }
}
