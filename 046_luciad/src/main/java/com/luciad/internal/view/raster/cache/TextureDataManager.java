/*
 * Tracks the texture settings currently wanted and starts background loads for tiles whose texture
 * is missing, stale or flagged for update. The current TextureKey, the cached color model, the
 * per-tile task and future maps and the list of finished tiles are all guarded by _requestLock.
 * requestTexture registers a TileTask and submits it to the view's executor, cancelRequests drops
 * work for tiles no longer visible, and drainUpdatedKeys hands finished tiles to the caller and
 * empties the list. Each setter replaces the requested key, so data loaded under the old key is
 * found incompatible on its next request.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.internal.lightspeed.resource.texture.TextureData;
import com.luciad.internal.lightspeed.view.cache.CachedResource;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.util.ColorMap;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.task.TaskRunnable;

import java.awt.image.ColorModel;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Asynchronously loads the texture data of texture tiles.
 */
class TextureDataManager {

  private final Object _owner;
  /**
   * Tasks receive this weak reference instead of the manager itself, so queued or running tasks do
   * not keep the manager strongly reachable.
   */
  private final WeakReference<TextureDataManager> _selfReference = new WeakReference<TextureDataManager>(this);

  /**
   * Guards the requested key, _colorModel, _tiles, _futures and _results; texture merging in
   * refreshTile runs outside it, under per-entry locks.
   */
  final Object _requestLock = new TLinIdentityString("TextureDataLoader");
  final TextureProvider _textureProvider;
  private final TextureCache<TextureTile> _tileProvider;

  /**
   * The important settings of the currently requested type  for the data that I should return
   */
  TextureKey _currentRequestedType = new TextureKey(null, null, false, false);
  /**
   * Lazily derived texture color model; reset by setColorModel and setColorMap but not by
   * setLinearFilter or setMipmapped.
   */
  private ColorModel _colorModel;

  /**
   * Holds at most one TileTask per tile; while an entry exists, requestTexture submits no new task
   * for that tile.
   */
  final HashMap<TextureTile, TileTask> _tiles = new HashMap<TextureTile, TileTask>();
  final HashMap<TextureTile, Future> _futures = new HashMap<TextureTile, Future>();

  /**
   * All finished loads.
   */
  final ArrayList<TextureTile> _results = new ArrayList<TextureTile>();


  public TextureDataManager(Object owner,
                            TextureProvider textureLoader,
                            TextureCache<TextureTile> tileProvider) {
    _owner = owner;
    _textureProvider = textureLoader;
    _tileProvider = tileProvider;
  }

  public ColorModel getColorModel() {
    synchronized (_requestLock) {
      return _currentRequestedType.getColorModel();
    }
  }

  public void setColorModel(ColorModel colorModel) {
    synchronized (_requestLock) {
      // Identity comparison: an equal but distinct instance still replaces the key.
      if (colorModel == _currentRequestedType.getColorModel()) {
        return;
      }
      _currentRequestedType = new TextureKey(colorModel,
                                             _currentRequestedType.getColorMap(),
                                             _currentRequestedType.isAlpha(),
                                             _currentRequestedType.isPremultiplied());
      _colorModel = null;
    }
  }

  public ColorMap getColorMap() {
    synchronized (_requestLock) {
      return _currentRequestedType.getColorMap();
    }
  }

  public void setColorMap(ColorMap colorMap) {
    synchronized (_requestLock) {
      if (colorMap == _currentRequestedType.getColorMap()) {
        return;
      }
      _currentRequestedType = new TextureKey(_currentRequestedType.getColorModel(),
                                             colorMap,
                                             _currentRequestedType.isAlpha(),
                                             _currentRequestedType.isPremultiplied());
      _colorModel = null;
    }
  }

  public void setLinearFilter(boolean linear) {
    synchronized (_requestLock) {
      // setLinearFilter replaces the key's alpha flag, and setMipmapped below replaces its
      // premultiplied flag.
      if (linear == _currentRequestedType.isAlpha()) {
        return;
      }
      _currentRequestedType = new TextureKey(_currentRequestedType.getColorModel(),
                                             _currentRequestedType.getColorMap(),
                                             linear,
                                             _currentRequestedType.isPremultiplied());
    }
  }

  public void setMipmapped(boolean mipmaped) {
    synchronized (_requestLock) {
      if (mipmaped == _currentRequestedType.isPremultiplied()) {
        return;
      }

      _currentRequestedType = new TextureKey(_currentRequestedType.getColorModel(),
                                             _currentRequestedType.getColorMap(),
                                             _currentRequestedType.isAlpha(),
                                             mipmaped);
    }
  }

  /**
   * Checks if the data is in memory and is of the correct type.
   * If the data has not been constructed yet or is of the wrong type, null is
   * returned, and, if requested, the data will be loaded.
   */
  public TextureData requestTexture(TextureEntry groupTile, boolean onlyIfReady,
                                    boolean releaseFromUpdateList,
                                    ILspView canvas) {
    synchronized (_requestLock) {
      if (releaseFromUpdateList) {
        // Lets a caller take a tile off the finished list while fetching it, so drainUpdatedKeys
        // will not report it again.
        _results.remove(groupTile.getTile());
      }

      if (groupTile.hasEmptyRaster()) {
        return null;
      }

      TextureKey type = groupTile.getKey();
      TextureData cachedData = groupTile.getData();
      // Data built under another key is discarded and the entry's key cleared, so a changed
      // setting triggers a reload below.
      if (cachedData != null && !isCompatible(cachedData, type)) {
        groupTile.clearKey();
        cachedData = null;
      }

      // A load starts only when onlyIfReady is set, the data is absent or flagged for update, and
      // no task is registered for this tile yet.
      if (onlyIfReady && (cachedData == null || groupTile.needsUpdate())
          && _tiles.get(groupTile.getTile()) == null) {
        // No current task already => assign a new task
        TileTask ilt = new TileTask(_selfReference, groupTile);
        _tiles.put(groupTile.getTile(), ilt);
        Future future = canvas.getServices().getExecutor(null).submit(
                new TaskRunnable(_owner, ilt, true)
        );
        ilt.setFuture(future);
        // We might be lucky, and the cachedData just became available
        if (future.isDone()) {
          cachedData = groupTile.getData();
        }
      }
      return cachedData;
    }
  }

  public ArrayList<TextureTile> drainUpdatedKeys() {
    synchronized (_requestLock) {
      if (_results.isEmpty()) {
        // Returns null, not an empty list, when nothing has finished; otherwise a copy, taken and
        // cleared in one locked step so no tile is lost or reported twice.
        return null;
      }
      ArrayList<TextureTile> result = (ArrayList<TextureTile>) _results.clone();
      _results.clear();
      return result;
    }
  }

  private boolean isCompatible(TextureData data, TextureKey t) {
    return t.equals(_currentRequestedType);
  }

  /**
   * Cancels and forgets the task of every tile not in visibleTiles; futures of those tiles are
   * removed and cancelled, and completed futures are removed even for visible tiles.
   */
  public void cancelRequests(Set<TextureTile> visibleTiles) {
    ArrayList<Future> doomed = new ArrayList<Future>();
    synchronized (_requestLock) {
      for (Iterator<TileTask> iterator = _tiles.values().iterator(); iterator.hasNext(); ) {
        TileTask ilt = iterator.next();
        if (!visibleTiles.contains(ilt.getTile())) {
          ilt.cancel();
          iterator.remove();
        }
      }
      for (Iterator<Map.Entry<TextureTile, Future>> iterator = _futures.entrySet().iterator(); iterator.hasNext(); ) {
        Map.Entry<TextureTile, Future> tileFutureEntry = iterator.next();
        if (!visibleTiles.contains(tileFutureEntry.getKey())) {
          doomed.add(tileFutureEntry.getValue());
          iterator.remove();
        } else if (tileFutureEntry.getValue().isDone()) {
          iterator.remove();
        }
      }
    }
    // Cancel outside of the request lock
    for (Future f : doomed) {
      f.cancel(false);
    }
  }

  public ColorModel getTextureColorModel() {
    synchronized (_requestLock) {
      if (_colorModel == null) {
        // Falls back from the derived color model to the base one and lets the provider convert
        // it; with ImageTileLoader the result is always the default RGB model.
        ColorModel derivedColorModel = _currentRequestedType.getDerivedColorModel();
        if (derivedColorModel == null) {
          derivedColorModel = _currentRequestedType.getColorModel();
        }
        _colorModel = _textureProvider.convertColorModel(derivedColorModel);
      }
      return _colorModel;
    }
  }


  public boolean hasPendingWork() {
    synchronized (_requestLock) {
      return !_tiles.isEmpty() || !_futures.isEmpty() || !_results.isEmpty();
    }
  }

  /**
   * Finds the neighbour in direction dir; if both tiles have data for the current key, their
   * textures are merged across the shared edge in both directions. Each merge holds only one
   * entry's lock, so the two locks are never held together, and both tiles are then queued for
   * drainUpdatedKeys.
   */
  private void refreshTile(TextureEntry t, Direction dir) {
    TextureTile neighborTile = t.getNeighbor(dir.getDx(), dir.getDy());
    if (neighborTile == null) {
      return;
    }
    CachedResource cachedResource = _tileProvider.get(neighborTile);
    if (cachedResource == null) {
      return;
    }

    TextureEntry sourceTextureData = (TextureEntry) cachedResource.getPayload();
    TextureData myTextureData;
    TextureData otherTextureData;
    // Both textures are read under the request lock so they belong to the same requested key.
    synchronized (_requestLock) {
      myTextureData = t.getDataFor(_currentRequestedType);
      otherTextureData = sourceTextureData.getDataFor(_currentRequestedType);
    }
    if ((myTextureData == null) || (otherTextureData == null)) {
      return;
    }

    ReentrantLock lock = t.getLock();
    lock.lock();
    try {
      _textureProvider.mergeTextures(otherTextureData, myTextureData, dir);
    } finally {
      lock.unlock();
    }

    lock = sourceTextureData.getLock();
    lock.lock();
    try {
      _textureProvider.mergeTextures(myTextureData, otherTextureData, dir.getOpposite());
    } finally {
      lock.unlock();
    }

    synchronized (_requestLock) {
      _results.add(t.getTile());
      _results.add(neighborTile);
    }
  }
}
