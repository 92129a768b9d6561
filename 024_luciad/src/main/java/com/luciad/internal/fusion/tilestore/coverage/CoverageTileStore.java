/*
 * Serves tiles by index through a channel store, encoding each TileIndex into a buffer key first,
 * and serves tiles by name through a separate user data store. Each indexed put or delete opens a
 * ticket in the transaction tracker, and a CoverageCallback closes it when the delegate finishes
 * or fails. Replacing the coverage descriptor with a complete one commits the shadow data and
 * flushes each asset's storage. The instance registers with ViewRegistry on construction and
 * unregisters on close.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.LongRange;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.AssetInfo;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.earth.grid.TilePyramidStructure;
import com.luciad.internal.fusion.core.TileIndexes;
import com.luciad.internal.fusion.support.Futures;
import com.luciad.internal.fusion.tilestore.AsyncUserDataStore;
import com.luciad.internal.fusion.tilestore.common.CompletenessChecker;
import com.luciad.internal.fusion.tilestore.file.FileTileStore;
import com.luciad.internal.fusion.tilestore.file2.FileTileStoreAccessor;
import com.luciad.internal.fusion.tilestore.resource.MetadataUpdatable;
import com.luciad.internal.fusion.tilestore.transaction.Transactions;
import com.luciad.internal.view.ViewRegistry;
import com.luciad.reference.SpatialReference;
import com.luciad.shape.Geometry;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * Tile store that delegates to a {@link CoverageTileChannelStore} and tracks put and delete requests as transactions.
 */
public class CoverageTileStore extends AbstractTileStoreHandler implements MetadataUpdatable, Closeable {

  private static Logger sLogger = LoggerFactory.getLogger(CoverageTileStore.class);

  private final AsyncUserDataStore fileStore;
  final Transactions usageTracker;
  final CoverageTileChannelStore store;
  private final FileTileStore tileIndex;
  /**
   * Volatile, so each read sees the latest descriptor set through setCoverage or update.
   */
  private volatile PyramidModel coverage;

  /**
   * Only store is checked for null; the other collaborators are kept as given.
   */
  public CoverageTileStore(CoverageTileChannelStore store, AsyncUserDataStore fileStore, Transactions usageTracker, PyramidModel coverage, FileTileStore tileIndex) {
    if (store == null) {
      throw new NullPointerException();
    }
    this.coverage = coverage;
    this.store = store;
    this.fileStore = fileStore;
    this.usageTracker = usageTracker;
    this.tileIndex = tileIndex;
    ViewRegistry.register(this, false);
  }

  public PyramidModel getCoverage() {
    return coverage;
  }

  public void setCoverage(PyramidModel coverage) throws IOException, TileStoreException {
    PyramidModel previous = this.coverage;
    this.coverage = coverage;
    // The new coverage is stored before the commit; if committing or flushing throws, the
    // previous coverage is put back so a later call tries again.
    if (CompletenessChecker.isComplete(coverage) && !CompletenessChecker.isComplete(previous)) {
      // Reached only when the coverage goes from incomplete to complete, so setting an already
      // complete descriptor again commits nothing.
      try {
        store.commitShadow();
        store.clearPending();
        // The shadow is committed and pending buffers cleared before any asset is flushed; assets
        // with no resource in the tile index are skipped.
        for (AssetInfo asset : coverage.getAssetInfos()) {
          FileTileStoreAccessor accessor = tileIndex.getResource(asset.getId());
          if (accessor != null) {
            accessor.flushStorage();
          }
        }
      } catch (IOException | TileStoreException | RuntimeException | Error e) {
        this.coverage = previous;
        throw e;
      }
    }
  }

  @Override
  public Future<GetResult> getTile(TileIndex tileId, long rev, WritableByteChannel out, ByteBuffer buffer, ProgressListener2 progress) {
    try {
      // The trace line logs the identity hash of the encoded key buffer, not its content.
      ByteBuffer id = TileIndexes.encodeTile(tileId);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Mapping request to hash: GET//" + tileId + "=" + Integer.toHexString(System.identityHashCode(id)));
      }
      return store.getTile(id, rev, out, buffer, progress);
    } catch (RuntimeException | Error e) {
      // Failures while encoding or dispatching reach the progress listener and come back as a
      // failed future instead of being thrown.
      progress.onFailure(e);
      return Futures.failed(e);
    }
  }

  @Override
  public Future<PutResult> putTile(TileIndex tileId, ReadableByteChannel in, ByteBuffer buffer, final FusionCallback<PutResult> callback) {
    try {
      ByteBuffer tile = TileIndexes.encodeTile(tileId);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Mapping request to hash: PUT//" + tileId + "=" + Integer.toHexString(System.identityHashCode(tile)));
      }
      // Each put opens a transaction; the CoverageCallback ends it when the put completes or
      // fails.
      final long ticket = usageTracker.beginTransaction();
      try {
        return store.putTile(tile, in, buffer, true, new CoverageCallback(this, callback, ticket));
      } catch (RuntimeException | Error e) {
        // If the delegate throws before it can call back, the ticket is ended here so no
        // transaction stays open, and the outer catch then notifies the caller.
        usageTracker.endTransaction(ticket);
        throw e;
      }
    } catch (RuntimeException | Error e) {
      callback.onFailure(e);
      return Futures.failed(e);
    }
  }

  @Override
  public Future<PutResult> deleteTile(TileIndex tileId, final FusionCallback<PutResult> callback) {
    try {
      ByteBuffer tile = TileIndexes.encodeTile(tileId);
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Mapping request to hash: DELETE//" + tileId + "=" + Integer.toHexString(System.identityHashCode(tile)));
      }
      final long ticket = usageTracker.beginTransaction();
      try {
        // Deletes handle the ticket exactly as putTile does.
        return store.deleteTile(tile, new CoverageCallback(this, callback, ticket));
      } catch (RuntimeException | Error e) {
        usageTracker.endTransaction(ticket);
        throw e;
      }
    } catch (RuntimeException | Error e) {
      callback.onFailure(e);
      return Futures.failed(e);
    }
  }

  @Override
  public Future<PutResult> putTileByName(String location, ReadableByteChannel in, FusionCallback<PutResult> callback) {
    // Named tiles bypass both the channel store and the transaction tracker.
    return fileStore.storeAsync(location, in, callback);
  }

  @Override
  public Future<GetResult> getTileByName(String location, WritableByteChannel out, FusionCallback<GetResult> callback) {
    return fileStore.loadAsync(location, out, callback);
  }

  @Override
  public Future<PutResult> deleteTileByName(String location, FusionCallback<PutResult> callback) {
    return fileStore.deleteAsync(location, callback);
  }

  @Override
  public Future<GetResult> exportTiles(WritableByteChannel out, Geometry geometry, SpatialReference referenceCfoo, ResultListener<GetResult> handler) {
    // A null geometry leaves the filter null, so the export is not restricted by region.
    ByteBufferFilter filter = null;
    if (geometry != null) {
      // The structure is built from the current coverage's reference, bounds origin, size and time
      // range, so the filter tests cells against the coverage layout.
      TilePyramidStructure fc = new TilePyramidStructure(getCoverage().getReference(),
                   getCoverage().getBounds2().getLocation().getX(),
                   getCoverage().getBounds2().getLocation().getY(),
                   getCoverage().getBounds2().getWidth(),
                   getCoverage().getBounds2().getHeight(),
                   getCoverage().getStartTime(),
                   getCoverage().getEndTime());
      filter = new ByteBufferFilter(geometry, referenceCfoo, fc);
    }
    return store.exportTiles(out, filter, handler);
  }

  @Override
  public Future<PutResult> importTiles(ReadableByteChannel in, ResultListener<PutResult> handler) {
    return store.importTiles(in, handler);
  }

  @Override
  public long getSize() throws IOException {
    return store.getSize();
  }

  @Override
  public Iterable<TileIndex> getTileIds() {
    return new CoverageIterable(this);
  }

  @Override
  public LongRange getTileStatistics() throws IOException, TileStoreException {
    // The range runs from the tracker id to the committed mark, the same two values
    // CoverageCallback puts into each PutResult.
    return new LongRange(usageTracker.getId(), usageTracker.getCommittedUpTo());
  }

  @Override
  public void close() throws IOException {
    // The store is closed first; if that throws, unregistering is not reached.
    store.close();
    ViewRegistry.unregister(this);
  }

  @Override
  public AssetDescriptor getCoverageHandle() {
    return getCoverage();
  }

  @Override
  public void update(AssetDescriptor desc) throws IOException, TileStoreException {
    // The descriptor must be a PyramidModel; any other type fails with ClassCastException.
    setCoverage((PyramidModel) desc);
  }
}
