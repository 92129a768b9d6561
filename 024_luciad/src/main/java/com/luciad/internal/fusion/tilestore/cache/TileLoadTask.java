/*
 * Fetches one tile's bytes from the tile store and turns the outcome into either a cached
 * VectorFeatureTile or a failure for every registered listener. The store calls back on this
 * object: onRange sizes the buffer, onStart decodes the buffered bytes, and onDone yields an empty
 * tile. onFinish or fail yields a failure. Each outcome first goes through publish, which updates
 * TileCache's maps, and then the listeners are notified.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.fusion.tilestore.ProgressListener;
import com.luciad.internal.fusion.core.points.TableRegistry;
import com.luciad.internal.fusion.core.points.VectorTile;
import com.luciad.internal.fusion.core.codec.GrowableByteChannel;
import com.luciad.internal.fusion.tilestore.AbstractFailureCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Future;

/**
 * TileLoadTask is an implementation over a tile load that can be cancelled
 * in progress.
 */
class TileLoadTask extends AbstractFailureCallback implements ProgressListener {
  final TileCache cache;
  private final TileIndex key;
  private Future future;
  private final GrowableByteChannel buffer;
  private final Collection<LoadListener> listeners;

  public TileLoadTask(TileCache cache, TileIndex key) {
    super();
    future = null;
    buffer = new GrowableByteChannel();
    listeners = new ArrayList<LoadListener>(2);
    this.cache = cache;
    this.key = key;
  }

  public void addListener(LoadListener listener) {
    listeners.add(listener);
  }

  @Override
  public void onRange(long readAheadSize, long totalSize) {
    // Prepares the buffer that fetchTile fills, sized from the read-ahead size.
    buffer.initialize((int) readAheadSize);
  }

  @Override
  public void onStart() {
    try {
      // Decodes the buffer's whole backing array with the cache's codec and expects a
      // TableRegistry back.
      TableRegistry registry = (TableRegistry) cache.codec.decode(new ByteArrayInputStream(buffer.getBuffer().array()));
      VectorTile tile = new VectorTile(key, cache.grid, cache.settings, registry, cache.source.getDataModel(), cache.source.getId());
      VectorFeatureTile featureTile = new VectorFeatureTile(tile);
      // The tile is cached before the listeners run, so a listener that asks the cache again finds
      // it.
      publish(featureTile);
      for (LoadListener listener : listeners) {
        listener.onLoaded(key, featureTile);
      }
    } catch (IOException e) {
      reportFailure(e);
    } catch (RuntimeException rex) {
      reportFailure(rex);
    }
  }

  @Override
  public void onFinish() {
    // No tile is produced here; passing null also removes any earlier cached tile for the key.
    publish(null);
    for (LoadListener listener : listeners) {
      listener.onFailed(key, new RuntimeException("Not modified"));
    }
  }

  @Override
  public void onDone() {
    // A tile built from only the index and the grid, with no decoded data.
    VectorFeatureTile featureTile = new VectorFeatureTile(key, cache.grid);
    publish(featureTile);
    for (LoadListener listener : listeners) {
      listener.onLoaded(key, featureTile);
    }
  }

  @Override
  protected void fail(Throwable t) {
    publish(null);
    for (LoadListener listener : listeners) {
      // Other throwables are wrapped, because listeners accept only RuntimeException.
      if (t instanceof RuntimeException) {
        listener.onFailed(key, (RuntimeException) t);
      } else {
        listener.onFailed(key, new RuntimeException(t));
      }
    }
  }

  private void publish(VectorFeatureTile tile) {
    synchronized (cache.cacheLock) {
      cache.pending.remove(key);
      if (tile == null) {
        cache.tiles.remove(key);
      } else {
        cache.tiles.put(key, tile);
      }
    }
  }

  /**
   * Trigger the future.
   */
  public synchronized void startLoading() {
    if (future != null) {
      return; // already started
    }

    // This task receives the store's callbacks and the shared buffer receives the bytes. The
    // returned future lets removeListener and cancel stop the fetch.
    future = cache.tileStore.fetchTile(this, key, -1, buffer, null);
  }

  /**
   * Remove a listener from this task. When no listeners remain, the load task will be cancelled.
   */
  public synchronized void removeListener(LoadListener listener) {
    listeners.remove(listener);
    if (listeners.isEmpty() && future != null) {
      // With false, cancel does not interrupt a fetch that is already running.
      future.cancel(false);
      cache.pending.remove(key);
    }
  }

  public synchronized void cancel() {
    // Failing first notifies the listeners and uncaches the tile while the listeners are still
    // registered. Clearing afterwards stops later callbacks from reaching them.
    fail(new RuntimeException("Tile retrieval cancelled"));
    listeners.clear();
    if (future != null) {
      future.cancel(false);
    }
  }
}
