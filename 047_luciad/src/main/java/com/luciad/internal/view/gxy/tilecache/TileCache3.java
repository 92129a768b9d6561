/*
 * Caches tile values for one view and owner, and tracks pending and visible tiles. Values sit in
 * an LruCache held softly, so the garbage collector may drop it unless enableStrongCache pins it;
 * pending TileCacheEntry objects live in entries, and both are guarded by lock. setTiles records
 * per-level bounds and flags that isTileVisible and consumeDirty read. mapLock guards a tile
 * lookup map and its read-only snapshot, and releaseTiles empties everything and re-requests the
 * pending tiles from the source.
 */
package com.luciad.internal.view.gxy.tilecache;

import com.luciad.internal.util.LruCache;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class TileCache3<T> {
  private final WeakReference<Object> ownerRef;
  private final WeakReference<ILcdGXYView> viewRef;
  private SoftReference<LruCache<TileKey, CacheEntry<T>>> softTiles;
  final Object lock = new Object();
  final Map<TileKey, TileCacheEntry<T>> entries = new HashMap<>();

  private LruCache<TileKey, CacheEntry<T>> strongTiles;
  private final int capacity;

  /**
   * Both arrays are indexed by level and rewritten by setTiles; a null bound means that level has
   * no grid.
   */
  private final TileBounds[] tileBounds;
  private final boolean[] tileFlags;
  private boolean dirty;

  final ILcdBounds bounds;
  private final boolean wrapX;
  private final long originColumn;
  private final long columnWrapStep;

  private final Object mapLock = new Object();
  private SoftReference<Map<TileId, Tile>> lookupCache;
  private SoftReference<Map<TileId, Tile>> lookupView;

  TileRefCache renderState;

  public TileCache3(WeakReference<Object> ownerRef, WeakReference<ILcdGXYView> viewRef, int capacity,
                    TileBounds[] tileBounds, boolean[] tileFlags, ILcdBounds bounds, boolean wrapX, long originColumn, long columnWrapStep) {
    this.ownerRef = ownerRef;
    this.viewRef = viewRef;
    this.capacity = capacity;
    this.tileBounds = tileBounds;
    this.tileFlags = tileFlags;
    this.bounds = bounds;
    this.wrapX = wrapX;
    this.originColumn = originColumn;
    this.columnWrapStep = columnWrapStep;
  }

  public TileCache3(TileCache3<T> other, int newCapacity) {
    this(other.ownerRef, other.viewRef, newCapacity, other.tileBounds.clone(), other.tileFlags.clone(), other.bounds, other.wrapX, other.originColumn, other.columnWrapStep);
    // Locks are taken in the order this then other; entries are copied first and each is rebound
    // to the new cache, dropping those whose rebind fails.
    synchronized (lock) {
      synchronized (other.lock) {
        entries.putAll(other.entries);
      }
      //fix the entries;
      WeakReference<TileCache3<T>> thisRef = new WeakReference<>(this);
      Iterator<TileCacheEntry<T>> iter = entries.values().iterator();
      while (iter.hasNext()) {
        TileCacheEntry<T> entry = iter.next();
        if (!entry.rebind(thisRef)) {
          iter.remove();
        }
      }
      // The value cache moves over and the old cache is emptied, so the tiles end up owned by this
      // copy.
      synchronized (other.lock) {
        getTileCache().putAll(other.getTileCache());
        other.getTileCache().clear();
        other.entries.clear();
      }
    }
  }

  public void setTiles(TileGrid<T>[] pyramid) {
    dirty = true;
    //reset all flags
    Arrays.fill(tileBounds, null);
    Arrays.fill(tileFlags, false);

    //cache visibility bounds
    //flag each level as long as no higher level is completely covered
    boolean flag = true;
    for (int i = pyramid.length - 1; i >= 0; i--) {
      TileGrid<T> layeri = pyramid[i];
      if (layeri == null) {
        continue;
      }
      // With three grids where index 2 is not full and index 1 is full, the flags become false,
      // true, true for indices 0, 1, 2: the full level is still flagged, but every index below it
      // is not.
      tileFlags[i] = flag;
      tileBounds[i] = new TileBounds(layeri.getLevel(), layeri.getFirstColumn(), layeri.getFirstRow(), layeri.getFirstColumn() + layeri.getTileColumnCount(), layeri.getFirstRow() + layeri.getTileRowCount());
      //full
      boolean full = layeri.getAvailableCount() + layeri.getAvailableFallbackCount() >= layeri.getTileCount();
      // Full means the available plus fallback tiles reach the tile count.
      flag = flag & !full;
    }
  }

  public boolean isTileVisible(int level, long tileX, long tileY) {
    TileBounds b = tileBounds[level];
    if (b == null) {
      return false;
    }
    // With wrapping, a column left of the bounds moves right by columnWrapStep shifted by level;
    // step 4 at level 2 moves column -3 to 13 when the minimum column is 0.
    while (wrapX && tileX < b.getMinX()) {
      tileX += columnWrapStep << level;
    }
    return b.containsPoint(tileX, tileY);
  }

  public boolean consumeDirty(int level, long tileX, long tileY, boolean isSourceTile) {
    // The tile coordinates are not consulted; only the level flag or isSourceTile decide, so each
    // setTiles is reported once.
    boolean flag = dirty && (tileFlags[level] || isSourceTile);
    if (flag) {
      dirty = false;
    }
    return flag;
  }

  public Object getObject() {
    return ownerRef.get();
  }

  public ILcdGXYView getView() {
    return viewRef.get();
  }

  public Map<TileId, Tile> getTileMapView() {
    synchronized (mapLock) {
      Map<TileId, Tile> view = lookupView != null ? lookupView.get() : null;
      if (view == null) {
        view = getLookupMap();
        // An empty lookup yields the shared empty map; otherwise a copy is wrapped, so later
        // fillLookup calls don't change a view already handed out.
        if (view == null || view.isEmpty()) {
          view = Collections.emptyMap();
        } else {
          view = Collections.unmodifiableMap(new HashMap<>(view));
        }
        lookupView = new SoftReference<>(view);
      }
      return view;
    }
  }

  public void fillLookup(TileGrid<T> grid) {
    synchronized (mapLock) {
      Map<TileId, Tile> lookup = getLookupMap();
      lookup.clear();
      lookupView = null;
      if (grid != null) {
        //fill the lookup with all data
        for (int y = 0; y < grid.getTileRowCount(); y++) {
          for (int x = 0; x < grid.getTileColumnCount(); x++) {
            Tile info = grid.getTileInfo(y, x);

            if (info != null) {
              TileId c = new TileId(info.getLevel(), info.getTileX(), info.getTileY());
              lookup.put(c, info);
            }
          }
        }
      }
    }
  }

  public void releaseTiles(TileMosaic source) {
    List<TileCacheEntry<T>> list = null;
    synchronized (lock) {
      if (softTiles != null) {
        LruCache<TileKey, CacheEntry<T>> cache = softTiles.get();
        if (cache != null) {
          cache.clear();
        }
      }
      // Pending entries are copied and cleared under the lock, and their requests go to the source
      // only after the lock is released.
      if (!entries.isEmpty()) {
        list = new ArrayList<>(entries.values());
        entries.clear();
      }
      //drop the soft references to the tile cache and the lookup maps
      softTiles = null;
      lookupCache = null;
      lookupView = null;
    }
    if (list != null) {
      for (TileCacheEntry<T> entry : list) {
        source.requestTile(entry.key.level, entry.key.tileX, entry.key.tileY, entry);
      }
    }
  }

  private Map<TileId, Tile> getLookupMap() {
    Map<TileId, Tile> map = null;
    //synchronize outside
    if (lookupCache != null) {
      map = lookupCache.get();
    }
    if (map == null) {
      //create a new map
      map = new HashMap<>((int) (1 + capacity / 0.75f), 0.75f);
      lookupCache = new SoftReference<>(map);
    }
    return map;
  }

  public LruCache<TileKey, CacheEntry<T>> getTileCache() {
    //inside lock
    LruCache<TileKey, CacheEntry<T>> fixedCache = strongTiles;
    if (fixedCache != null) {
      return fixedCache;
    }
    LruCache<TileKey, CacheEntry<T>> m = null;
    if (softTiles != null) {
      m = softTiles.get();
    }
    // A collected LRU is replaced by an empty one, so soft-cached tiles can vanish between calls.
    if (m == null) {
      m = new LruCache<>(capacity);
      softTiles = new SoftReference<>(m);
    }
    return m;
  }

  public void enableStrongCache() {
    // Pins whichever LRU is current, creating one if needed, so the garbage collector cannot clear
    // it until disableStrongCache.
    strongTiles = getTileCache();
  }

  public void disableStrongCache() {
    strongTiles = null;
  }

}
