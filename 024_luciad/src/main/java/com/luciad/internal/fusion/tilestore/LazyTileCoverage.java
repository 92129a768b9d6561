/*
 * Wraps a tile coverage whose source is opened only on first use. Every read, listing, session and
 * length call goes through getLazyCoverage, which asks sourceFactory to open the coverage once and
 * then caches it. The asynchronous methods turn a failure to open into a failed future instead of
 * throwing. getLength, openSession and listCoverages let that failure propagate. writeTile works
 * differently: it takes a permit from the supplied semaphore and then starts a TileWriteJob on the
 * executor. The permit is not released in this class.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.callback.Callback;
import com.luciad.fusion.coverage.CoverageAddress;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileCoverage;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.TileStoreSession;
import com.luciad.fusion.tilestore.WriteListener;
import com.luciad.fusion.tilestore.metadata.BundleMetadata;
import com.luciad.fusion.tilestore.metadata.Metadata;
import com.luciad.internal.fusion.async.Futures;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.tilestore.coverage.AbstractTileStoreHandler;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

public class LazyTileCoverage extends AbstractTileStoreHandler {

  static final Logger logger = LoggerFactory.getLogger(TileCoverage.class);

  final BundleMetadata source;
  final CoverageStoreFactory sourceFactory;
  final CoverageOptions options;
  /**
   * Opened eagerly from the given store at construction, under the same coverage id that the lazy
   * source uses.
   */
  final TileChannelStore coverage;
  /**
   * Stays null until the first getLazyCoverage call. It is read and written only under this
   * object's monitor.
   */
  TileChannelStore lazyCoverage;
  /**
   * Supplied by the caller. Each writeTile call takes one permit before a job is started.
   */
  final Semaphore semaphore;
  private final Executor executor;
  final ILinClock context;
  final long limit;

  public LazyTileCoverage(BundleMetadata source,
                          CoverageStoreFactory sourceFactory,
                          TileStore store,
                          long limit,
                          CoverageOptions options,
                          Executor executor,
                          Semaphore semaphore,
                          ILinClock context) throws TileStoreException, IOException {
    this.source = source;
    this.sourceFactory = sourceFactory;
    this.options = options;
    // If opening this store throws, the constructor fails and no instance exists.
    this.coverage = store.openTileStore(source.getCoverageId());
    this.executor = executor;
    this.semaphore = semaphore;
    this.context = context;
    this.limit = limit;
  }

  @Override
  public long getLength() throws IOException, TileStoreException {
    return getLazyCoverage().getLength();
  }

  @Override
  public Future<PutResult> readAsync(ReadableByteChannel aSource, ResultListener<PutResult> aCallback) {
    try {
      return getLazyCoverage().readAsync(aSource, aCallback);
    } catch (IOException e) {
      // An open failure becomes a failed future. aCallback is not notified on this path.
      return Futures.failed(e);
    } catch (TileStoreException e) {
      return Futures.failed(e);
    }
  }

  @Override
  public Future<GetResult> writeAsync(WritableByteChannel aTarget, ILcdShape aAreaOfInterest, ILcdGeoReference aSRS, ResultListener<GetResult> aCallback) {
    try {
      return getLazyCoverage().writeAsync(aTarget, aAreaOfInterest, aSRS, aCallback);
    } catch (IOException e) {
      return Futures.failed(e);
    } catch (TileStoreException e) {
      return Futures.failed(e);
    }
  }

  @Override
  public Future<PutResult> readTile(CoverageAddress aCoverageAddress, ReadableByteChannel aSource, ByteBuffer aBuf, Callback<PutResult> aCallback) {
    try {
      return getLazyCoverage().readTile(aCoverageAddress, aSource, aBuf, aCallback);
    } catch (IOException e) {
      return Futures.failed(e);
    } catch (TileStoreException e) {
      return Futures.failed(e);
    }

  }

  @Override
  public Future<PutResult> fetchTile(CoverageAddress aCoverageAddress, Callback<PutResult> aCallback) {
    try {
      return getLazyCoverage().fetchTile(aCoverageAddress, aCallback);
    } catch (IOException e) {
      return Futures.failed(e);
    } catch (TileStoreException e) {
      return Futures.failed(e);
    }
  }

  @Override
  public TileStoreSession openSession() throws IOException, TileStoreException {
    return getLazyCoverage().openSession();
  }

  @Override
  public Iterable<CoverageAddress> listCoverages() throws IOException, TileStoreException {
    return getLazyCoverage().listCoverages();
  }

  public BundleMetadata getSource() {
    return source;
  }

  @Override
  public Future<GetResult> writeTile(CoverageAddress address,
                                  final long size,
                                  WritableByteChannel target,
                                  ByteBuffer buffer,
                                  final WriteListener listener) {
    // Blocks until a permit is free, which limits how many write jobs can be started at once.
    try {
      semaphore.acquire();
    } catch (InterruptedException e) {
      // When interrupted, the listener hears of the failure and the caller gets a failed future.
      // No job is created and no permit is held.
      listener.onFailure(e);
      return Futures.failed(e);
    }

    // The job receives this coverage, the executor and a callback that wraps the listener. The job
    // is itself the Future returned to the caller.
    TileWriteJob job = new TileWriteJob(
        this,
        executor,
        new TileWriteCallback(this, listener),
        address,
        size,
        target,
        buffer
    );
    job.start();
    return job;
  }

  /**
   * Synchronized so that concurrent first calls open only one coverage. If openCoverage throws,
   * the field stays null and the next call tries again.
   */
  synchronized final TileChannelStore getLazyCoverage() throws IOException, TileStoreException {
    if (lazyCoverage == null) {
      lazyCoverage = sourceFactory.openCoverage(source.getCoverageId());
    }
    return lazyCoverage;
  }

  @Override
  public Metadata getHandle() {
    return getSource();
  }
}
