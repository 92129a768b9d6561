/*
 * Serves decoded vector tiles by index from a tile store. Finished tiles are kept in a cache map
 * and in-flight loads in a pending map, and cacheLock guards both. load answers from the cache, or
 * else joins or creates the single TileLoadTask for that index and starts it. The task later
 * publishes its result into the cache and notifies its listeners. getEntry wraps this in a
 * blocking call, and dispose fails every pending load and empties both maps.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.earth.tile.codec.ImageCodec2;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.fusion.tilestore.TileChannelStore;
import com.luciad.fusion.tilestore.TileDataType;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.internal.earth.tiling.TileGrid;
import com.luciad.internal.fusion.core.points.FocusPointHelper;
import com.luciad.internal.fusion.core.util.CodecProvider;
import com.luciad.internal.util.CacheMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * TileCache loads vector tiles from a tile store, decodes them and caches the result.
 */
public class TileCache implements TileLoader2 {

  final Map<TileIndex, VectorFeatureTile> tiles;
  final Map<TileIndex, TileLoadTask> pending;
  /**
   * Single monitor for tiles and pending. TileLoadTask.publish takes it too, so a key moves from
   * pending to tiles in one step.
   */
  final Object cacheLock = "CacheLock";

  final VectorCoverageMetadata source;
  final TileGrid grid;
  final com.luciad.internal.fusion.core.column.MetadataOptions settings;
  TileChannelStore tileStore;
  ImageCodec2 codec;
  
  public TileCache(TileChannelStore tileStore,
                   CodecProvider codecProvider,
                   com.luciad.internal.fusion.core.column.MetadataOptions settings) throws IOException, TileStoreException {
    this.tiles = new CacheMap();
    this.pending = new HashMap<TileIndex, TileLoadTask>();

    this.tileStore = tileStore;
    this.settings = settings;
    this.source = (VectorCoverageMetadata) this.tileStore.getMetadata();
    this.grid = FocusPointHelper.tileGeometry(source);
    
    // The codec is chosen from the metadata's format and description. Without one no tile can be
    // decoded, so construction fails early.
    codec = codecProvider.getCodec(TileDataType.VECTOR, source.getFormat(), source.getDescription2(), false);
    if (codec == null) {
      throw new IOException("Unsupported tile format: " + source.getFormat() + " for coverage: " + source.getId() + ". You can fix this by adding an appropriate codec on ALfnEnvironment.");
    }
  }

  @Override
  public VectorFeatureTile getEntry(TileIndex key) {
    TileFuture listener = new TileFuture();
    VectorFeatureTile tile = load(key, listener);
    // A null from load means a task now holds the listener, so the caller blocks until that task
    // delivers a tile or a failure is rethrown.
    return tile != null ? tile : listener.getResult();
  }

  @Override
  public VectorFeatureTile load(TileIndex key, LoadListener listener) {
    VectorFeatureTile tile;
    synchronized (cacheLock) {
      tile = tiles.get(key);
    }
    if (tile != null) {
      return tile;
    }

    TileLoadTask loadTask;
    synchronized (cacheLock) {
      loadTask = pending.get(key);
      if (loadTask == null) {
        // Concurrent requests for the same index share this one task, and each request adds its
        // own listener to it.
        loadTask = new TileLoadTask(this, key);
        pending.put(key, loadTask);
      }

      loadTask.addListener(listener);
    }

    // Called outside the lock. startLoading returns at once when the fetch has already started.
    loadTask.startLoading();
    return null;
  }

  @Override
  public void loadAsync(TileIndex key, LoadListener listener) {
    synchronized (cacheLock) {
      // Drops only this listener; the task cancels its fetch itself once no listeners remain.
      TileLoadTask task = pending.get(key);
      if (task != null) {
        task.removeListener(listener);
      }
    }
  }

  @Override
  public void dispose() {
    synchronized (cacheLock) {
      // Cancelling fails each task, which notifies its listeners, before both maps are cleared.
      // A failed task removes itself from pending, so a copy is walked.
      for (TileLoadTask task : new ArrayList<TileLoadTask>(pending.values())) {
        task.cancel();
      }
      pending.clear();
      tiles.clear();
    }
  }
}
