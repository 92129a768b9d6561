/*
 * Keeps decoded raster tiles per tile source id and paints them as a multi-resolution pyramid.
 * Each paint picks a level from the view scale or pixel density and builds one TileGrid per level,
 * from level 0 up to that level, over the visible model bounds. It then cancels requests and drops
 * cached tiles that fall outside those grids, fills the grids from the cache, and requests the
 * missing tiles ring by ring from the center. Empty cells are filled from other levels, and the
 * finest grid with data goes to the subclass's paintTile. cacheLock guards the entry map and each
 * LevelCache has its own lock. paint and getVisibleTiles set the per-paint fields (current entry,
 * level cache, tile source) that the private helpers read, so those helpers work only after one of
 * them has run.
 */
package com.luciad.internal.view.gxy.tilecache;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.band.PixelDomain;
import com.luciad.internal.util.GraphicsUtil;
import com.luciad.internal.util.ModelTileUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSupport;
import com.luciad.util.collection.WeakKeyMap;
import com.luciad.util.logging.Logger;
import com.luciad.view.graphics.ColorStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.HatchPattern;
import com.luciad.view.graphics.HatchStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;
import com.luciad.view.graphics.ViewTransform;
import com.luciad.view.gxy.editor.BoundsEditor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Subclasses supply the tile operations (scale, crop, combine, decode), the default and
 * unavailable tile values, the actual painting, and how the cache grows.
 */
public abstract class TileCache2<T> implements Cloneable {

  private static final boolean fDebugging = false;
  private Logger logger;

  /**
   * Starts at 1 and is passed to every new LevelCache as its capacity. When growCacheAllowed is
   * set, createPyramid raises it through ensureCapacity as soon as a pyramid needs more tiles.
   */
  private int cacheSize = 1;
  /**
   * When true, tile requests hold the view through a WeakReference; when false they get a null
   * view reference.
   */
  private boolean weakReferencesEnabled;
  /**
   * Only one of three conditions in isAsynchronousRequest; printing graphics or a view that is not
   * double buffered still force synchronous requests.
   */
  private boolean asynchronousTileRequestAllowed;
  private ILcdExceptionHandler exceptionHandler;
  /**
   * Makes the "cache too small" warning in createPyramid appear once per instance.
   */
  private boolean cacheWarned;
  private boolean reuseTiles;
  private boolean growCacheAllowed;
  /**
   * A cached tile older than this, measured against paintTimeMillis, is skipped in paint's first
   * pass and re-requested by requestTile.
   */
  private long expirationMillis = 60000; // default to 60 seconds
  private boolean autoRefresh = true; // default to true
  /**
   * When true, each painted grid is attached to the level cache's previously cached grid before
   * paintTile runs.
   */
  private boolean stickyPainting = false;
  /**
   * One TileEntry per tile source id; every access is made while holding cacheLock.
   */
  private WeakKeyMap<Object, TileEntry<T>> tileEntries;
  /**
   * Per-paint state: set by paint and getVisibleTiles, cleared by reset, and read by findTile,
   * requestTile and the removal helpers.
   */
  private Object currentObject;
  private TileSource tileSource;
  private TileEntry<T> currentEntry;
  private LevelCache<T> currentTiles;
  private WeakReference<LevelCache<T>> currentTilesRef;
  /**
   * A single timestamp for a whole paint, so every expiration check in that paint uses the same
   * time.
   */
  private long paintTimeMillis;
  /**
   * Handed to every TileRequest so requests refer back to this cache. clone gives the copy its own
   * reference.
   */
  private WeakReference<TileCache2<T>> selfRef = new WeakReference<TileCache2<T>>(this);
  /**
   * A reusable key that findTile mutates; it is changed only while holding currentTiles.lock.
   */
  private TileKey lookupKey = new TileKey();
  private Object cacheLock = new Object();

  /**
   * Multiplies the computed pixel density. Lower values make computeLevel stop at coarser levels.
   */
  private double qualityFactor = 1;
  /**
   * Multiplies the required density when computeLevel walks the levels. Values above 1 push the
   * choice to finer levels.
   */
  private double pixelDensityScale = 1;
  /**
   * When non-null, the level is chosen from these scale thresholds and the density computation is
   * skipped.
   */
  private double[] levelSwitchScales;
  /**
   * A chosen level whose density exceeds the screen density by more than this factor is stepped
   * back one level, or refused at level 0.
   */
  private double maxDensityRatio = 100;
  private double minDensityRatio = 0;
  /**
   * The view scale must lie in [minScale, maxScale) or computeLevel returns -1 and only the bounds
   * overlay is drawn.
   */
  private double minScale = 0;
  private double maxScale = Double.POSITIVE_INFINITY;
  private boolean linesVisible = true;
  private boolean fillsVisible = true;

  // whether the fetching algorithm should eagerly fetch unavailable tiles, or fetch tiles on demand
  private boolean eagerFetch = true;

  /**
   * Draws the tile source bounds with the line and fill styles when no level can be painted.
   */
  private BoundsEditor painter;
  private Object statusLock = new Object();
  /**
   * For each view and tile source id, the last fetch count recorded by updateStatus. It is used to
   * detect the transitions that start and end a progress report.
   */
  private Map<ILcdGXYView, Map<Object, Integer>> viewStatusCounts = new WeakHashMap<ILcdGXYView, Map<Object, Integer>>();
  private StatusSupport fStatusEventSupport;
  /**
   * The busy handle opened when fetching starts. updateStatus ends it and sets it back to null
   * once nothing is left to fetch.
   */
  private StatusHandle fProgress;
  /**
   * When true, computeLevel does not apply the two density cut-offs that would otherwise return
   * -1.
   */
  private boolean fForcePainting = false;
  private Object statusOwner;

  /**
   * Defaults: both lines and fills visible (editor mode 2), a red line style and a red slash hatch
   * fill.
   */
  protected TileCache2(Logger aLogger) {
    reuseTiles = false;
    growCacheAllowed = true;
    tileEntries = new WeakKeyMap<Object, TileEntry<T>>();
    logger = aLogger;
    painter = new BoundsEditor();
    setLinesVisible(true);
    setFillsVisible(true);
    setLineStyle(new ColorStyle(Color.RED));
    setFillStyle(new HatchPattern(EnumSet.of(HatchStyle.SLASH), Color.RED));
  }

  public void setStatusOwner(Object aOwner) {
    statusOwner = aOwner;
  }

  /**
   * rebuildEntries copies every existing level cache into a new one with the new size.
   */
  public void setCacheSize(int aCacheSize) {
    cacheSize = aCacheSize;
    rebuildEntries();
  }

  public int getCacheSize() {
    return cacheSize;
  }

  public boolean isWeakReferencesEnabled() {
    return weakReferencesEnabled;
  }

  public void setWeakReferencesEnabled(boolean aWeakReferencesEnabled) {
    weakReferencesEnabled = aWeakReferencesEnabled;
  }

  public boolean isAsynchronousTileRequestAllowed() {
    return asynchronousTileRequestAllowed;
  }

  public void setAsynchronousTileRequestAllowed(boolean aAsynchronousTileRequestAllowed) {
    asynchronousTileRequestAllowed = aAsynchronousTileRequestAllowed;
  }

  public ILcdExceptionHandler getExceptionHandler() {
    return exceptionHandler;
  }

  /**
   * Calls the onTileSourceChanged hook for every registered source so subclasses can react; the
   * base hook does nothing.
   */
  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    synchronized (cacheLock) {
      exceptionHandler = aExceptionHandler;
      for (TileEntry<T> tileEntry : tileEntries.values()) {
        onTileSourceChanged(tileEntry.getTileSource());
      }
    }
  }

  /**
   * Entries that have not been painted yet have no LevelCache and are skipped. The others get a
   * LevelCache built from the old one with the current cache size.
   */
  private void rebuildEntries() {
    synchronized (cacheLock) {
      for (Map.Entry<Object, TileEntry<T>> entry : tileEntries.entrySet()) {
        TileEntry<T> tileEntry = entry.getValue();
        LevelCache<T> oldLevelCache = tileEntry.getLevelCache();
        if (oldLevelCache == null) {
          continue;
        }
        LevelCache<T> newLevelCache = new LevelCache<T>(oldLevelCache, getCacheSize());
        oldLevelCache.setTileSource(tileEntry.getTileSource());
        tileEntry.setLevelCache(newLevelCache);
      }
    }
  }

  /**
   * The entries are copied and the map cleared under the lock, but dispose runs after the lock is
   * released.
   */
  public void clearCache() {
    List<TileEntry<T>> entriesToDispose;
    synchronized (cacheLock) {
      entriesToDispose = new ArrayList<TileEntry<T>>(tileEntries.values());
      tileEntries.clear();
    }
    for (TileEntry<T> entry : entriesToDispose) {
      entry.dispose();
    }
  }

  /**
   * An unknown id removes nothing and disposes nothing; dispose runs outside cacheLock.
   */
  public void removeEntry(Object aTileSourceId) {
    TileEntry<T> tileEntry;
    synchronized (cacheLock) {
      tileEntry = tileEntries.remove(aTileSourceId);
    }
    if (tileEntry != null) {
      tileEntry.dispose();
    }
  }

  /**
   * Only marks level caches invalid; entries and their sources stay registered.
   */
  public void invalidateAll() {
    synchronized (cacheLock) {
      for (TileEntry<T> tileEntry : tileEntries.values()) {
        invalidateEntry(tileEntry);
      }
    }
  }

  public void invalidateTiles(Object aTileSourceId) {
    synchronized (cacheLock) {
      invalidateEntry(tileEntries.get(aTileSourceId));
    }
  }

  /**
   * Does nothing for a null entry or an entry without a level cache, so invalidateTiles with an
   * unknown id has no effect.
   */
  private void invalidateEntry(TileEntry<T> aEntry) {
    if (aEntry != null) {
      LevelCache<T> levelCache = aEntry.getLevelCache();
      if (levelCache != null) {
        levelCache.invalidate();
      }
    }
  }

  private TileEntry<T> getEntry(Object aTileSourceId) {
    synchronized (cacheLock) {
      return tileEntries.get(aTileSourceId);
    }
  }

  /**
   * A new entry replaces the stored one when none exists or when it was built for a different
   * TileSource instance (identity comparison), so handing paint a new source object discards the
   * old entry's level cache.
   */
  private TileEntry<T> getOrCreateEntry(Object aTileSourceId, TileSource aTileSource) {
    synchronized (cacheLock) {
      TileEntry<T> tileEntry = tileEntries.get(aTileSourceId);
      if (tileEntry == null || tileEntry.tileSource != aTileSource) {
        setTileSource(aTileSourceId, aTileSource);
        tileEntry = tileEntries.get(aTileSourceId);
      }
      return tileEntry;
    }
  }

  public boolean isGrowCacheAllowed() {
    return growCacheAllowed;
  }

  public void setGrowCacheAllowed(boolean aGrowCacheAllowed) {
    growCacheAllowed = aGrowCacheAllowed;
  }

  public boolean isReuseTiles() {
    return reuseTiles;
  }

  public void setReuseTiles(boolean aReuseTiles) {
    reuseTiles = aReuseTiles;
    rebuildEntries();
  }

  public boolean isStickyPainting() {
    return stickyPainting;
  }

  public void setStickyPainting(boolean stickyPainting) {
    this.stickyPainting = stickyPainting;
  }

  public void setExpirationMillis(long aExpirationMillis) {
    synchronized (cacheLock) {
      expirationMillis = aExpirationMillis;
      for (TileEntry<T> tileEntry : tileEntries.values()) {
        onTileSourceChanged(tileEntry.getTileSource());
      }
    }
  }

  public long getExpirationMillis() {
    return expirationMillis;
  }

  public boolean isAutoRefresh() {
    return autoRefresh;
  }

  public void setAutoRefresh(boolean aAutoRefresh) {
    synchronized (cacheLock) {
      autoRefresh = aAutoRefresh;
      for (TileEntry<T> tileEntry : tileEntries.values()) {
        onTileSourceChanged(tileEntry.getTileSource());
      }
    }
  }

  public double getQuality() {
    return qualityFactor;
  }

  /**
   * The NaN and infinity check comes first because every comparison with NaN is false, so the
   * range test alone would accept it. For example, 0.5 is stored and 1.2 is rejected.
   */
  public void setQuality(double aQuality) {
    if (Double.isNaN(aQuality) || Double.isInfinite(aQuality)) {
      throw new IllegalArgumentException("Quality should be in [0,1]");
    }
    if (aQuality < 0.0 || aQuality > 1.0) {
      throw new IllegalArgumentException("Quality should be in [0,1]");
    }
    qualityFactor = aQuality;
  }

  public void setPixelDensityScale(double scale) {
    this.pixelDensityScale = scale;
  }

  public double getPixelDensityScale() {
    return pixelDensityScale;
  }

  /**
   * Returns the stored array itself; changes made to it affect later level selection.
   */
  public double[] getLevelSwitchScales() {
    return levelSwitchScales;
  }

  public void setLevelSwitchScales(double[] aLevelSwitchScales) {
    levelSwitchScales = aLevelSwitchScales;
  }

  public void setMaxDensityRatio(double scale) {
    maxDensityRatio = scale;
  }

  public double getMaxDensityRatio() {
    return maxDensityRatio;
  }

  public void setMinDensityRatio(double scale) {
    this.minDensityRatio = scale;
  }

  public void setMinScale(double scale) {
    this.minScale = scale;
  }

  public void setMaxScale(double scale) {
    this.maxScale = scale;
  }

  public boolean isEagerFetch() {
    return eagerFetch;
  }

  public void setEagerFetch(boolean aEagerFetch) {
    eagerFetch = aEagerFetch;
  }

  public void setLinesVisible(boolean aLinesVisible) {
    linesVisible = aLinesVisible;
    applyStyleMode();
  }

  public void setFillsVisible(boolean aFillsVisible) {
    fillsVisible = aFillsVisible;
    applyStyleMode();
  }

  public boolean isLinesVisible() {
    return linesVisible;
  }

  public boolean isFillsVisible() {
    return fillsVisible;
  }

  /**
   * The same mode is applied to selection painting, so both draw alike.
   */
  private void applyStyleMode() {
    boolean lLinesVisible = isLinesVisible();
    boolean lFillsVisible = isFillsVisible();
    // 2: lines and fills (also when neither is visible), 1: fills only, 0: lines only
    int editorMode = lFillsVisible && lLinesVisible ? 2 :
                     lFillsVisible ? 1 :
                     lLinesVisible ? 0 :
                     2;
    painter.setMode(editorMode);
    painter.setSelectionMode(editorMode);
  }

  public void setLineStyle(Style aStyle) {
    painter.setLineStyle(aStyle);
  }

  public void setFillStyle(Style aStyle) {
    painter.setFillStyle(aStyle);
  }

  public Style getLineStyle() {
    return painter.getLineStyle();
  }

  public Style getFillStyle() {
    return painter.getFillStyle();
  }

  /**
   * Called while holding cacheLock from setTileSource and from the setters that affect how tiles
   * are fetched.
   */
  protected void onTileSourceChanged(TileSource aTileSource) {
  }

  /**
   * Called by refreshTile before the cached tiles of that source are requested again.
   */
  protected void onTileSourceRemoved(TileSource aTileSource) {
  }

  /**
   * Returns null for an unknown id; updateStatus uses the result for progress reporting.
   */
  public TileLevel getTileSet(Object aTileSourceId) {
    TileEntry<T> tileEntry = getEntry(aTileSourceId);
    if (tileEntry == null) {
      return null;
    }
    return tileEntry.getTileLevel();
  }

  public TileSource getTileSource(Object aTileSourceId) {
    TileEntry<T> tileEntry = getEntry(aTileSourceId);
    return tileEntry != null ? tileEntry.tileSource : null;
  }

  /**
   * Always installs a fresh entry, even for the same source instance, and runs the change hook
   * before the entry is stored.
   */
  public void setTileSource(Object aTileSourceId, TileSource aTileSource) {
    synchronized (cacheLock) {
      TileEntry<T> tileEntry = new TileEntry<T>(aTileSource, aTileSourceId);
      onTileSourceChanged(tileEntry.getTileSource());
      tileEntries.put(aTileSourceId, tileEntry);
    }
  }

  /**
   * cacheLock is held for the whole loop; refreshTile takes it again through getEntry, which Java
   * monitors allow.
   */
  public void refreshAllTiles(ILcdGXYView view) {
    synchronized (cacheLock) {
      for (Object tileSourceId : tileEntries.keySet()) {
        refreshTile(tileSourceId, view);
      }
    }
  }

  /**
   * Re-requests every tile currently cached for the source, not only the visible ones. The
   * requests are built under the level cache lock, and the sends and cancels happen after it is
   * released.
   */
  public void refreshTile(Object aTileSourceId, ILcdGXYView aGxyView) {
    TileEntry<T> tileEntry = getEntry(aTileSourceId);
    if (tileEntry == null) {
      return;
    }
    onTileSourceRemoved(tileEntry.tileSource);
    LevelCache<T> levelCache = tileEntry.getLevelCache();
    if (levelCache == null) {
      return;
    }
    TileSource tileSource = tileEntry.tileSource;
    if (tileSource == null) {
      return;
    }

    List<TileRequest<T>> requests;
    List<TileRequest<T>> oldRequests;
    WeakReference<LevelCache<T>> levelCacheRef = new WeakReference<LevelCache<T>>(levelCache);
    // Null unless weak references are enabled, matching the request construction in paint.
    WeakReference<ILcdGXYView> gxyViewRef = isWeakReferencesEnabled() ?
                                        new WeakReference<ILcdGXYView>(aGxyView) :
                                        null;

    synchronized (levelCache.lock) {
      // create tile requests for the cached tiles
      requests = new ArrayList<TileRequest<T>>(levelCache.getCachedTiles().size());
      oldRequests = new ArrayList<TileRequest<T>>(levelCache.getCachedTiles().size());
      for (Map.Entry<TileKey, CachedTile<T>> entry : levelCache.getCachedTiles().entrySet()) {
        CachedTile<T> cachedTile = entry.getValue();

        cachedTile.tryRequest();

        TileRequest<T> tileRequest;
        // A request uses the cached Tile descriptor when one exists; otherwise it uses a copy of
        // the map key, so the request does not share the key instance stored in the map.
        if (cachedTile.getTile() != null) {
          tileRequest = new TileRequest<T>(cachedTile.getTile(), selfRef, levelCacheRef, gxyViewRef);
        } else {
          TileKey tileKey = entry.getKey();
          tileRequest = new TileRequest<T>(tileKey.copy(), selfRef, levelCacheRef, gxyViewRef);
        }
        // put returns the request that was pending for this key, or null. Keeping it at the same
        // index pairs each new request with the one it replaces.
        oldRequests.add(levelCache.pendingRequests.put(tileRequest.getLookupKey(), tileRequest));
        requests.add(tileRequest);
      }
    }

    // send out the request
    boolean async = isAsynchronousRequest(null, aGxyView);
    for (int i = 0; i < requests.size(); i++) {
      TileRequest<T> request = requests.get(i);
      TileRequest<T> oldRequest = oldRequests.get(i);
      // The replaced request is cancelled before its successor is sent.
      if (oldRequest != null) {
        tileSource.cancelTiles(oldRequest.key.level, oldRequest.key.tileX, oldRequest.key.tileY, oldRequest);
      }
      Tile tile = request.getTile();
      if (tile != null) {
        tileSource.requestTileAt(tile, request, async);
      } else {
        tileSource.requestTile(request.key.level, request.key.tileX, request.key.tileY, request, async);
      }
    }
  }

  /**
   * Built on first use for an entry. It stores the view weakly, the current cache size, one bounds
   * slot and one flag per level, the source bounds normalized for the model reference, the wrap
   * flag, and the level 0 row and column counts. Its cacheBounds later serves as the template for
   * the clip bounds.
   */
  private LevelCache<T> getOrCreateLevelCache(TileEntry<T> aEntry, ILcdGXYContext aLabelContext) {
    LevelCache<T> tileCache = aEntry.getLevelCache();
    if (tileCache == null) {
      ILcdModelReference modelReference = aLabelContext.getModelXYWorldTransformation().getModelReference();
      ILcdBounds fullBounds = aEntry.tileSource.getBounds();
      LevelCache<T> newTileCache = new LevelCache<T>(aEntry.key,
                                                     new WeakReference<ILcdGXYView>(aLabelContext.getGXYView()),
                                                     getCacheSize(),
                                                     new TileBounds[aEntry.tileSource.getLevelCount()],
                                                     new boolean[aEntry.tileSource.getLevelCount()],
                                                     ModelTileUtil.normalizedBounds(fullBounds, modelReference),
                                                     ModelTileUtil.wrapsHorizontally(modelReference, fullBounds),
                                                     aEntry.tileSource.getTileRowCount(0),
                                                     aEntry.tileSource.getTileColumnCount(0));

      if (tileCache != null) {
        tileCache.setTileSource(aEntry.getTileSource());
      }
      tileCache = newTileCache;
      aEntry.setLevelCache(tileCache);
    }
    return tileCache;
  }

  /**
   * Every call starts from a clean state and records the status both before and after painting.
   */
  public void paint(Object aTileSourceId, TileSource aTileSource, Graphics g, int aLabelModelCS, ILcdGXYContext aLabelContext) {
    updateStatus(aLabelContext.getGXYView(), aTileSourceId);

    // Clears the previous paint's fields so none of them leaks into this one.
    reset();
    currentObject = aTileSourceId;
    tileSource = aTileSource;

    // Detect changes to the tile source
    currentEntry = getOrCreateEntry(aTileSourceId, aTileSource);
    paintTimeMillis = System.currentTimeMillis();

    LevelCache<T> tiles = currentTiles = getOrCreateLevelCache(currentEntry, aLabelContext);
    currentTilesRef = new WeakReference<LevelCache<T>>(currentTiles);

    tiles.activate();

    // Compute the most appropriate level
    ILcdGXYView gxyView = aLabelContext.getGXYView();

    LevelSelection<T> levelSelection = createLevelSelection(g, aLabelModelCS, aLabelContext, tileSource, currentTiles.cacheBounds);
    // A null selection means the view could not be transformed into model bounds.
    // resetCurrentTiles then cancels all pending requests and drops all cached tiles.
    if (levelSelection == null) {
      resetCurrentTiles();
      return;
    }
    int level = levelSelection.getLevelIndex();
    // bail out if no level was computed
    if (level < 0) {
      // A negative level means the scale is out of range or no pyramid fits; the cache is emptied
      // and only the source bounds are drawn.
      resetCurrentTiles();
      paintOverlay(tileSource.getBounds(), g, aLabelModelCS, aLabelContext);
      return;
    }

    // Indexed by level, with level 0 the coarsest; the array can be longer than level + 1, and its
    // slots above the returned level are null.
    TileGrid<T>[] grids = levelSelection.getGrids();

    synchronized (currentTiles.lock) {
      currentTiles.setGrids(grids);
    }

    // Cancels pending requests that are not at the selected level or lie outside its grid, then
    // drops cached tiles that are finer than the selected level or lie outside their own level's
    // grid.
    removeStaleTiles(grids, level);
    removeOutOfScaleTiles(grids, (double) level);

    // First pass: apply all cached tiles
    for (int l = level; l >= 0; --l) {
      // First pass: fresh cached tiles go straight into the grids. The unavailable marker,
      // compared by identity, becomes an UNAVAILABLE cell with no data. Expired tiles are left
      // empty so requestTile sees them again.
      TileGrid<T> g2 = grids[l];
      int gridLevel = g2.getLevel();
      int tcc = g2.getTileColumnCount();
      int trc = g2.getTileRowCount();
      for (int y = 0; y < trc; ++y) {
        for (int x = 0; x < tcc; ++x) {
          CachedTile<T> cachedTile = findTile(gridLevel, g2.columnToTileX(x), g2.rowToTileY(y));
          if (cachedTile != null && !cachedTile.isExpired(paintTimeMillis, expirationMillis)) {
            T tile = cachedTile.getData();
            if (tile == getUnavailableTile()) {
              g2.setTile(y, x, null, null, TileState.UNAVAILABLE);
            } else if (tile != null) {
              g2.setTile(y, x, cachedTile.getTile(), tile, TileState.AVAILABLE);
            }
          }
        }
      }
    }

    int neededTileCount = 0;
    int fetchedTileCount = 0;

    // Prefetching algorithm
    WeakReference<ILcdGXYView> gxyViewRef = isWeakReferencesEnabled() ? new WeakReference<ILcdGXYView>(gxyView) : null;
    // Computed once for the whole paint and shared by every tile request it sends.
    boolean async = isAsynchronousRequest(g, aLabelContext.getGXYView());
    // Process the levels, starting with the selected one
    for (int l = level; l >= 0; --l) {
      // The loop stops at the first level whose cells are all available or covered by a fallback.
      // For example, if all 12 tiles of the selected level are cached, nothing coarser is
      // requested; if some are missing, the next level marks cells whose four children are ready
      // as fallback and requests the others.
      TileGrid<T> g2 = grids[l];
      // Fetch the tiles of the grid in rings, starting at the center.
      fetchRing(g2, l < level ? grids[l + 1] : null, gxyViewRef, async);

      int tc = g2.getTileCount();
      neededTileCount += tc;
      fetchedTileCount += g2.getRequestingNewCount();
      // Stop when every tile of this level is available or covered by a fallback
      int fillCount = g2.getAvailableCount() + g2.getAvailableFallbackCount();
      if (fillCount == tc) {
        break;
      }
    }

    // Stored again so the level cache sees the states set while fetching.
    synchronized (currentTiles.lock) {
      currentTiles.setGrids(grids);
    }

    // Find the finest level for which data is available
    boolean valid = tileSource.isValid();
    // For a valid source, walks down to the finest level with at least one available tile; for
    // example, 0 at level 4 and 5 at level 3 gives 3. For an invalid source the loop does not run
    // and the selected level is painted. If no level has data, nothing is painted and the closing
    // status update is skipped.
    int l2 = level;
    while (l2 >= 0 && grids[l2].getAvailableCount() == 0 && valid) {
      l2--;
    }
    if (l2 < 0) {
      return;
    }

    TileGrid<T> g2 = grids[l2];
    int fillCount = g2.getAvailableCount() + g2.getAvailableFallbackCount();

    // Fills every still-empty cell of the painted grid from coarser levels or with the default
    // tile.
    fillFallbackTiles(l2, grids);

    // isInterrupted leaves the interrupt flag set, so the caller can still see it after this early
    // return.
    if (Thread.currentThread().isInterrupted()) {
      return;
    }
    currentTiles.setGrid(g2);

    if (stickyPainting) {
      currentTiles.cachedGrid = g2.attachCache(currentTiles.cachedGrid);
    }
    paintTile(g, aLabelModelCS, aLabelContext, g2);
    updateStatus(aLabelContext.getGXYView(), currentObject);
  }

  /**
   * Asynchronous only when allowed, when the graphics are not print graphics, and when the view
   * reports double buffering.
   */
  private boolean isAsynchronousRequest(Graphics aGraphics, ILcdGXYView aView) {
    return isAsynchronousTileRequestAllowed() && !GraphicsUtil.isPrintGraphics(aGraphics) && aView.isDoubleBuffered2();
  }

  /**
   * Passing null grids with level -1 makes every key fail the level test before the grids are
   * indexed, so every pending request is cancelled and every cached tile is removed.
   */
  private void resetCurrentTiles() {
    currentTiles.setGrid(null);
    removeStaleTilesFrom(currentTiles, tileSource, null, -1);
    removeOutOfScaleTilesFrom(currentTiles, null, -1.0);
  }

  /**
   * Nothing is drawn when both lines and fills are hidden. The finally block clears the painter's
   * object so it does not keep the bounds.
   */
  private void paintOverlay(ILcdBounds aBounds, Graphics g, int aLabelModelCS, ILcdGXYContext aLabelContext) {
    if (isLinesVisible() || isFillsVisible()) {
      try {
        painter.setObject(aBounds);
        painter.paint(g, aLabelModelCS, aLabelContext);
      } finally {
        painter.setObject(null);
      }
    }
  }

  /**
   * Runs the same level selection as paint but sends no requests and paints nothing. It returns
   * the tile ids of the selected level's grid, rows from last to first and columns from first to
   * last. Unlike paint, an existing entry is kept even when aTileSource is a different instance,
   * and it does not call reset or activate.
   */
  public Collection<TileId> getVisibleTiles(Object aTileSourceId, TileSource aTileSource, Graphics g, int aLabelModelCS, ILcdGXYContext aLabelContext) {
    currentObject = aTileSourceId;
    tileSource = aTileSource;

    currentEntry = getEntry(aTileSourceId);
    if (currentEntry == null) {
      currentEntry = getOrCreateEntry(aTileSourceId, aTileSource);
    }
    paintTimeMillis = System.currentTimeMillis();

    currentTiles = getOrCreateLevelCache(currentEntry, aLabelContext);
    currentTilesRef = new WeakReference<LevelCache<T>>(currentTiles);

    // Compute the most appropriate level
    LevelSelection<T> levelSelection = createLevelSelection(g, aLabelModelCS, aLabelContext, currentEntry.tileSource, currentTiles.cacheBounds);
    // A null selection and a negative level both produce an empty set.
    int level = levelSelection == null ? -1 : levelSelection.getLevelIndex();
    // bail out if no level was computed
    if (level < 0) {
      return Collections.emptySet();
    }

    TileGrid<T>[] grids = levelSelection.getGrids();

    TileGrid<T> grid = grids[level];
    Collection<TileId> result = new ArrayList<TileId>(grid.getTileCount());
    for (int y = grid.getTileRowCount() - 1; y >= 0; y--) {
      for (int x = 0; x < grid.getTileColumnCount(); x++) {
        result.add(new TileId(level, grid.columnToTileX(x), grid.rowToTileY(y)));
      }
    }
    return result;
  }

  /**
   * Projects the whole view rectangle to world bounds, then converts it to model bounds inside a
   * copy of the cache bounds. If the conversion fails, null is returned.
   */
  private LevelSelection<T> createLevelSelection(Graphics aGraphics, int aLabelModelCS, ILcdGXYContext aLabelContext, final TileSource aTileSource, final ILcdBounds aCacheBounds) {
    ILcdGXYView gxyView = aLabelContext.getGXYView();
    final ViewTransform viewTransform = gxyView.getViewTransform();
    Rectangle clipBounds = new Rectangle(gxyView.getWidth(), gxyView.getHeight());
    ILcd2DEditableBounds viewBounds = new TLcdXYBounds();
    viewTransform.projectRectangle(clipBounds, viewBounds);
    final EditableBounds effectiveClipBounds = aCacheBounds.cloneAs3DEditableBounds();
    try {
      aLabelContext.getModelXYWorldTransformation().viewToModelBounds(viewBounds, effectiveClipBounds);
    } catch (TLcdOutOfBoundsException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Could not transform view bounds to model coordinates", e);
      }
      return null;
    }
    int level = computeLevel(aGraphics, aLabelModelCS, aLabelContext, effectiveClipBounds);
    // bail out if no level was computed
    if (level < 0) {
      return new LevelSelection<T>(-1, null);
    }

    // Sized for the computed level; createPyramid may fill fewer slots and return a lower level,
    // or -1.
    TileGrid<T>[] grids = new TileGrid[level + 1];
    level = createPyramid(grids, aTileSource, effectiveClipBounds, aLabelContext.getModelXYWorldTransformation().getModelReference(), aCacheBounds);
    return new LevelSelection<T>(level, grids);
  }

  public void reset() {
    currentObject = null;
    tileSource = null;
    currentEntry = null;
    currentTiles = null;
    currentTilesRef = null;
    paintTimeMillis = -1;
  }

  /**
   * Receives the grid chosen by paint, with its data and states filled, including fallback cells.
   */
  protected abstract void paintTile(Graphics g, int aLabelModelCS, ILcdGXYContext aLabelContext, TileGrid<T> aTileGrid);

  /**
   * Intersects the source bounds with the clip so density is measured over the visible data only.
   * A TLcdNoBoundsException leaves NaN, and NaN times the quality is still NaN, so computeLevel
   * returns -1.
   */
  protected double computePixelDensity(Graphics g, int aLabelModelCS, ILcdGXYContext aLableContext, ILcdBounds aModelClippingBounds) {
    double result = Double.NaN;
    try {
      // Ensure clipping bounds intersect the extent of the data
      ILcd2DEditableBounds cb = tileSource.getBounds().cloneAs2DEditableBounds();
      cb.setTo2DIntersection(aModelClippingBounds);
      result = computeDensity(cb, aLableContext, g);
    } catch (TLcdNoBoundsException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Could not compute pixel density", e);
      }
    }
    return result * qualityFactor;
  }

  /**
   * Example with thresholds {1e-4, 1e-3} and 5 levels: scale 5e-4 gives level 1 and scale 2e-3
   * gives min(2, 4) = 2. Example with density: screen density 100 (required 99) and level
   * densities 10, 40, 160 gives level 2, which is kept because 158.4 <= 100 × 100. With
   * maxDensityRatio 1 it would step back to level 1.
   */
  protected int computeLevel(Graphics g, int aLabelModelCS, ILcdGXYContext aLabelContext, ILcdBounds aModelClippingBounds) {
    // we compare densities in pixels per squared model unit
    double scale = aLabelContext.getGXYView().getScale();
    if (scale < minScale) {
      return -1;
    }
    if (scale >= maxScale) {
      return -1;
    }
    if (levelSwitchScales != null) {
      int maxLevel = tileSource.getLevelCount() - 1;
      for (int i = 0; i < levelSwitchScales.length; i++) {
        // don't go beyond the max level
        if (levelSwitchScales[i] >= scale) {
          return Math.min(i, maxLevel);
        }
      }
      return Math.min(levelSwitchScales.length, maxLevel);
    }

    double pixelDensity = computePixelDensity(g, aLabelModelCS, aLabelContext, aModelClippingBounds);
    if (Double.isNaN(pixelDensity)) {
      return -1;
    }
    double requiredDensity = pixelDensity * 0.99; // conservative fudge factor
    // Stops at the last level even if that level is still coarser than required.
    int result = 0;
    while (result < tileSource.getLevelCount() - 1 && tileSource.getPixelDensity(result) < requiredDensity * pixelDensityScale) {
      result++;
    }
    // Level 0 being already far denser than the screen means the data is zoomed out too far;
    // nothing is painted unless painting is forced.
    if (result == 0 && tileSource.getPixelDensity(result) * 0.99 > pixelDensity * maxDensityRatio && !fForcePainting) {
      return -1;
    }
    if (result > 0 && tileSource.getPixelDensity(result) * 0.99 > pixelDensity * maxDensityRatio) {
      return result - 1;
    }
    // With the default minDensityRatio of 0 this cut-off never applies.
    if (tileSource.getPixelDensity(result) < pixelDensity * minDensityRatio && !fForcePainting) {
      return -1;
    }
    return result;
  }

  /**
   * Returns the area scale of the Graphics2D transform; for example, scaling 2 in x and 3 in y
   * gives 6. Graphics that are not Graphics2D count as 1.
   */
  private static double getTransformDeterminant(Graphics aGraphics) {
    double r;
    try {
      Graphics2D g2 = (Graphics2D) aGraphics;
      AffineTransform t = g2.getTransform();
      r = Math.abs(t.getScaleX() * t.getScaleY() - t.getShearX() * t.getShearY());
    } catch (ClassCastException e) {
      r = 1;
    }
    return r;
  }

  /**
   * Computes scale² × graphics area scale × view area of the bounds ÷ model area. For example,
   * scale 2, identity graphics, and 10×10 model bounds mapping to 40×20 view units gives 4 × 800 /
   * 100 = 32. A zero model width or height divides by zero.
   */
  private static double computeDensity(ILcdBounds aModelBounds, ILcdGXYContext aLabelContext, Graphics aGraphics) throws TLcdNoBoundsException {
    double scale = aLabelContext.getGXYView().getScale();
    double result = scale * scale;
    if (aGraphics != null) {
      result *= getTransformDeterminant(aGraphics);
    }
    ILcd2DEditableBounds viewBounds = new TLcdXYBounds();
    aLabelContext.getModelXYWorldTransformation().modelToViewBounds(aModelBounds, viewBounds);
    return result * (viewBounds.getWidth() * viewBounds.getHeight()) / (aModelBounds.getWidth() * aModelBounds.getHeight());
  }

  /**
   * For every empty cell of the target level, coarser levels are tried from the next coarser one
   * down to 0. A valid source scales a parent tile; an invalid source goes through
   * interpolateFromLevel. If no level yields data, the default tile is used with no Tile info.
   * Every filled cell gets the AVAILABLE_FALLBACK state. tileInfo is a one-slot out-parameter
   * shared by the helpers.
   */
  private void fillFallbackTiles(int aTargetLevel, TileGrid<T>[] aGrids) {
    T fallbackTile = getDefaultTile();
    Tile[] tileInfo = new Tile[1];

    TileGrid<T> targetGrid = aGrids[aTargetLevel];
    for (int y = 0; y < targetGrid.getTileRowCount(); y++) {
      for (int x = 0; x < targetGrid.getTileColumnCount(); x++) {
        T tile = targetGrid.getTile(y, x);
        if (tile == null) {
          long targetTileX = targetGrid.columnToTileX(x);
          long targetTileY = targetGrid.rowToTileY(y);
          // try to fill missing cells with scaled tiles from the coarser levels
          boolean valid = tileSource.isValid();
          for (int l = aTargetLevel - 1; l >= 0 && tile == null; l--) {
            TileGrid<T> g = aGrids[l];
            if (!valid) {
              tile = interpolateFromLevel(targetGrid, g, aTargetLevel, targetTileX, targetTileY, tileInfo);
            } else {
              tile = getTileFromLevel(g, aTargetLevel, targetTileX, targetTileY, tileInfo);
            }
          }
          if (tile == null) {
            tile = fallbackTile;
            tileInfo[0] = null;
          }
          targetGrid.setTile(y, x, tileInfo[0], tile, TileState.AVAILABLE_FALLBACK);
        }
      }
    }
  }

  /**
   * The grid passed as aTargetGrid is the one read from. Parent coordinates come from shifting by
   * the level difference: target tile (13, 6) at level 5 read from level 3 gives 13 >> 2 = 3 and 6
   * >> 2 = 1.
   */
  private T getTileFromLevel(TileGrid<T> aTargetGrid, int aTargetLevel, long aTargetTileX, long aTargetTileY, Tile[] aTileInfo) {
    int levelDiff = aTargetLevel - aTargetGrid.getLevel();
    long tileX = aTargetTileX >> levelDiff;
    long tileY = aTargetTileY >> levelDiff;
    int xi = aTargetGrid.columnIndex(tileX);
    int yi = aTargetGrid.rowIndex(tileY);
    T tile = aTargetGrid.getTile(yi, xi);
    if (tile != null) {
      aTileInfo[0] = aTargetGrid.getTileInfo(yi, xi);
      return scaleTile(tileX, tileY, tile, levelDiff, aTargetTileX, aTargetTileY, tileSource.getLevelInfo(aTargetGrid.getLevel()));
    }
    return null;
  }

  /**
   * Works from bounds rather than index shifts. It first looks for one cell of aHigherResGrid
   * whose bounds contain the target tile. If none is found, it takes the first cell that overlaps,
   * widens and heightens it to 2×2 cells, and combines up to four tiles when that block contains
   * the target. The result is cropped from the block bounds to the target bounds.
   */
  private T interpolateFromLevel(TileGrid<T> aTargetGrid, TileGrid<T> aHigherResGrid, int aTargetLevel, long aTargetTileX, long aTargetTileY, Tile[] aTileInfo) {
    ILcd2DEditableBounds targetTileBounds = tileSource.getTileBounds(aTargetLevel).cloneAs2DEditableBounds();
    setTileBounds(aTargetTileX, aTargetTileY, aTargetLevel, aTargetGrid, targetTileBounds);
    int higherResLevel = aHigherResGrid.getLevel();
    ILcd2DEditableBounds higherResTileBounds = tileSource.getTileBounds(higherResLevel).cloneAs2DEditableBounds();
    int x = 0, y = 0;
    boolean found = false;
    T tile = null;
    for (int yt = 0; yt < aHigherResGrid.getTileRowCount() && !found; yt++) {
      for (int xt = 0; xt < aHigherResGrid.getTileColumnCount() && !found; xt++) {
        long tileX2 = aHigherResGrid.columnToTileX(xt);
        long tileY2 = aHigherResGrid.rowToTileY(yt);
        setTileBounds(tileX2, tileY2, higherResLevel, aHigherResGrid, higherResTileBounds);
        // A containing cell ends both searches even when its tile is empty; the method then
        // returns null.
        if (higherResTileBounds.contains2D(targetTileBounds)) {
          tile = aHigherResGrid.getTile(yt, xt);
          x = xt;
          y = yt;
          found = true;
        }
      }
    }
    for (int yt = 0; yt < aHigherResGrid.getTileRowCount() && !found; yt++) {
      for (int xt = 0; xt < aHigherResGrid.getTileColumnCount() && !found; xt++) {
        long tileX2 = aHigherResGrid.columnToTileX(xt);
        long tileY2 = aHigherResGrid.rowToTileY(yt);
        setTileBounds(tileX2, tileY2, higherResLevel, aHigherResGrid, higherResTileBounds);
        if (higherResTileBounds.interacts2D(targetTileBounds)) {
          // try to combine 2-4 tiles
          boolean topOnly = false;
          // In the last column the block stays one cell wide (topOnly); in the last row it stays
          // one cell tall (leftOnly).
          if (xt != aHigherResGrid.getTileColumnCount() - 1) {
            higherResTileBounds.setWidth(2.0 * aHigherResGrid.getTileWidth());
          } else {
            topOnly = true;
          }
          boolean leftOnly = false;
          if (yt != aHigherResGrid.getTileRowCount() - 1) {
            // The lower edge is moved down one tile height and the height doubled, so the block
            // spans rows yt and yt + 1.
            higherResTileBounds.translate2D(0, -aHigherResGrid.getTileHeight());
            higherResTileBounds.setHeight(2.0 * aHigherResGrid.getTileHeight());
          } else {
            leftOnly = true;
          }
          // Every tile the block needs must be present; a single empty neighbour makes the whole
          // method return null.
          if (higherResTileBounds.contains2D(targetTileBounds)) {
            T topLeft = aHigherResGrid.getTile(yt, xt);
            if (topLeft == null) {
              return null;
            }
            T topRight = null;
            if (!topOnly) {
              topRight = aHigherResGrid.getTile(yt, xt + 1);
              if (topRight == null) {
                return null;
              }
            }
            T bottomLeft = null;
            if (!leftOnly) {
              bottomLeft = aHigherResGrid.getTile(yt + 1, xt);
              if (bottomLeft == null) {
                return null;
              }
            }
            T bottomRight = null;
            if (!leftOnly && !topOnly) {
              bottomRight = aHigherResGrid.getTile(yt + 1, xt + 1);
              if (bottomRight == null) {
                return null;
              }
            }
            tile = combineTiles(topLeft, topRight, bottomLeft, bottomRight);
            x = xt;
            y = yt;
            found = true;
          }
        }
      }
    }
    if (tile != null) {
      aTileInfo[0] = aHigherResGrid.getTileInfo(y, x);
      // higherResTileBounds still holds the found cell or block, because the loops stop right
      // after it was set.
      return cropTile(tile, higherResTileBounds, targetTileBounds, tileSource.getLevelInfo(higherResLevel));
    }
    return null;
  }

  /**
   * Absent neighbours at grid edges arrive as null, but topLeft is always non-null.
   */
  protected abstract T combineTiles(T aTopLeft, T aTopRight, T aBottomLeft, T aBottomRight);

  /**
   * Bounds are the level origin plus index × the grid's tile size. With origin (-180, -90) and
   * 45×45 tiles, tile (2, 1) gives a box at (-90, -45) of size 45×45. The same bounds object is
   * reused across calls.
   */
  private void setTileBounds(long aTileX, long aTileY, int aLevel, TileGrid<T> aGrid, ILcd2DEditableBounds aTileBounds2D) {
    ILcdPoint lower = tileSource.getTileBounds(aLevel).getLocation();
    aTileBounds2D.setWidth(aGrid.getTileWidth());
    aTileBounds2D.setHeight(aGrid.getTileHeight());
    aTileBounds2D.move2D(lower.getX() + aTileX * aGrid.getTileWidth(), lower.getY() + aTileY * aGrid.getTileHeight());
  }

  /**
   * Receives the parent tile coordinates, the number of levels between the two tiles, and the
   * child tile coordinates.
   */
  protected abstract T scaleTile(long aTileX1, long aTileY1, T aTile, int aLevelDiff, long aTileX2, long aTileY2, PixelDomain aDomain);

  protected abstract T cropTile(T aTile, ILcdBounds aSourceBounds, ILcdBounds aTargetBounds, PixelDomain aDomain);

  /**
   * Returns false when no tiles are visible or the geographic case is not handled; otherwise it
   * writes the column and row range of aClippingBounds into aResult. Rows are always clamped;
   * columns wrap around when aWrapAround is set.
   */
  public static boolean computeTileRange(int aLevel, long aTileRowCount, long aTileColumnCount, ILcdBounds aFullTileBounds, boolean aIsGeographic, boolean aWrapAround, ILcdBounds aClippingBounds, TileRange aResult) {
    double tw = aFullTileBounds.getWidth() / aTileColumnCount;
    double th = aFullTileBounds.getHeight() / aTileRowCount;

    double clipMinX;
    double clipMaxX;
    if (aIsGeographic) {
      // Both longitudes are normalized. The part of the data past 180 reappears as [-180, maxx -
      // 360], and the cases below place the clip in the unwrapped part, the wrapped part, or
      // straddling the gap between them.
      double cminx = TLcdLonLatCoord.normalizeLon(aClippingBounds.getLocation().getX());
      double cmaxx = cminx + aClippingBounds.getWidth();

      double minx = TLcdLonLatCoord.normalizeLon(aFullTileBounds.getLocation().getX());
      double maxx = minx + aFullTileBounds.getWidth();
      // Example: data from -180, 360 wide, 8 columns (45° each). A clip from 10 to 30 becomes
      // offsets 190..210, giving columns 4 to 5 and dx = 1.
      if (cminx >= minx && cmaxx <= 180) {
        clipMinX = cminx - minx;
        clipMaxX = cmaxx - minx;
      } else if (cminx >= -180 && cmaxx <= maxx - 360) {
        clipMinX = cminx - (minx - 360);
        clipMaxX = cmaxx - (minx - 360);
      } else if (cminx < minx && cminx >= maxx - 360 && cmaxx > minx && cmaxx <= 180) {
        clipMinX = 0;
        clipMaxX = cmaxx - minx;
      } else if (cminx >= -180 && cminx < maxx - 360 && cmaxx >= maxx - 360 && cmaxx < minx) {
        clipMinX = cminx - (minx - 360);
        clipMaxX = aFullTileBounds.getWidth();
      } else if (cminx >= maxx - 360 && cmaxx < minx) {
        return false;
      } else {
        // Only data spanning the full 360° falls through to here; other widths return false.
        if (aFullTileBounds.getWidth() == 360) {
          if (aClippingBounds.getWidth() == 360) {
            clipMinX = 0;
            clipMaxX = 360;
          } else {
            clipMinX = cminx - (minx - 360);
            clipMaxX = cmaxx - (minx - 360);
          }
        } else {
          return false;
        }
      }

    } else {
      clipMinX = aClippingBounds.getLocation().getX() - aFullTileBounds.getLocation().getX();
      clipMaxX = clipMinX + aClippingBounds.getWidth();
    }
    double clipMinY = aClippingBounds.getLocation().getY() - aFullTileBounds.getLocation().getY();
    double clipMaxY = clipMinY + aClippingBounds.getHeight();

    double tcx1 = clipMinX / tw;
    double tcx2 = clipMaxX / tw;
    double trx1 = clipMinY / th;
    double trx2 = clipMaxY / th;

    long x1 = (long) Math.floor(tcx1);
    // Wrapped indexes fold back into [0, count); without wrapping they are clamped to [0, count].
    if (aWrapAround) {
      if (x1 < 0) {
        x1 += aTileColumnCount;
      }
      if (x1 >= aTileColumnCount) {
        x1 -= aTileColumnCount;
      }
    } else {
      x1 = Math.min(Math.max(0, x1), aTileColumnCount);
    }
    long x2 = (long) Math.ceil(tcx2);
    if (aWrapAround) {
      if (x2 <= 0) {
        x2 += aTileColumnCount;
      }
      if (x2 > aTileColumnCount) {
        x2 -= aTileColumnCount;
      }
    } else {
      x2 = Math.min(Math.max(0, x2), aTileColumnCount);
    }
    long y1 = Math.min(Math.max(0, (long) Math.floor(trx1)), aTileRowCount);
    long y2 = Math.min(Math.max(0, (long) Math.ceil(trx2)), aTileRowCount);
    long dx = x2 - x1;
    long dy = y2 - y1;
    // A range crossing the seam ends before it starts. For example, with 8 columns, x1 = 7 and x2
    // = 1 give dx = 8 - 7 + 1 = 2.
    if (aWrapAround && dx <= 0) {
      dx = (int) (aTileColumnCount - x1 + x2);
    }

    aResult.setLevel(aLevel);
    aResult.set(x1, y1, dx, dy);
    return true;
  }

  private int createPyramid(TileGrid<T>[] aGrids, TileSource aSource, ILcdBounds aClippingBounds, ILcdModelReference aModelReference, ILcdBounds cacheBounds) {
    // Start at the finest level and compute tile counts for each level
    int l = aGrids.length - 1;
    // Works from the finest level toward coarser ones until one grid is accepted. With cache
    // growth allowed, the first level tried is accepted. Otherwise the grid must fit the cache
    // with a 4/3 margin, since 1 + 1/4 + 1/16 + … = 4/3 approximates the coarser levels; for
    // example, 6×4 tiles need 24 × 4 / 3 = 32 slots.
    for (; l >= 0; l--) {
      TileRange range = new TileRange();

      long trc = tileSource.getTileRowCount(l);
      long tcc = tileSource.getTileColumnCount(l);
      ILcdBounds lb = tileSource.getTileBounds(l);
      boolean isWorldwide = ModelTileUtil.isGeographic(aModelReference, lb);
      boolean wrapsHorizontally = ModelTileUtil.wrapsHorizontally(aModelReference, lb);
      if (!computeTileRange(l, trc, tcc, lb, isWorldwide, wrapsHorizontally, aClippingBounds, range)) {
        return -1;
      }

      long x1 = range.getTileX();
      long y1 = range.getTileY();
      int dx = (int) range.getWidth();
      int dy = (int) range.getHeight();

      //check for degenerate case (the clipping bounds are smaller than a tile in any dimension)
      if (dx == 0 || dy == 0) {
        // A failed or empty range at any level tried makes the whole pyramid fail.
        return -1;
      }

      if (growCacheAllowed || dx * dy * 4 / 3 <= getCacheSize()) {
        aGrids[l] = new TileGrid<T>(l, x1, y1, tcc, dx, dy, lb.getWidth() / tcc, lb.getHeight() / trc, lb);
        break;
      }
    }
    if (l < 0) {
      return -1;
    }

    // Allocate the requisite number of tiles
    int tileCount = aGrids[l].getTileCount();

    // For a valid source, coarser grids come from halving the finer grid's first row and column
    // and rounding the end up. For example, columns 5..10 (first 5, count 6) give x0 = 2 and x1 =
    // (5 + 6 + 1) / 2 = 6, so 4 columns; the tile size doubles.
    if (tileSource.isValid()) {
      for (int l1 = l - 1; l1 >= 0; --l1) {
        // check visible tiles in current parent grid

        TileGrid<T> g1 = aGrids[l1 + 1];
        long x0 = g1.getFirstColumn() / 2;
        long y0 = g1.getFirstRow() / 2;
        long x1 = (g1.getFirstColumn() + g1.getTileColumnCount() + 1) / 2;
        long y1 = (g1.getFirstRow() + g1.getTileRowCount() + 1) / 2;
        int dx = (int) (x1 - x0);
        int dy = (int) (y1 - y0);

        double tw = 2.0 * g1.getTileWidth();
        double th = 2.0 * g1.getTileHeight();
        long tcc = aSource.getTileColumnCount(l1);
        aGrids[l1] = new TileGrid<T>(l1, x0, y0, tcc, dx, dy, tw, th, cacheBounds);

        tileCount += aGrids[l1].getTileCount();
      }
    } else {
      // For an invalid source, each coarser level's range is computed from the union of the bounds
      // of all grids built so far.
      ILcd2DEditableBounds parentClip = aGrids[l].getBounds().cloneAs2DEditableBounds();

      for (int l1 = l - 1; l1 >= 0; --l1) {
        // check visible tiles in current parent grid
        TileRange range = new TileRange();

        long trc = tileSource.getTileRowCount(l1);
        long tcc = tileSource.getTileColumnCount(l1);
        ILcdBounds tsb = tileSource.getTileBounds(l1);
        boolean isWorldwide = ModelTileUtil.isGeographic(aModelReference, tsb);
        boolean wrapsHorizontally = ModelTileUtil.wrapsHorizontally(aModelReference, tsb);
        if (!computeTileRange(l1, trc, tcc, tsb, isWorldwide, wrapsHorizontally, parentClip, range)) {
          return -1;
        }

        long x0 = range.getTileX();
        long y0 = range.getTileY();
        int dx = (int) range.getWidth();
        int dy = (int) range.getHeight();

        double tw = tsb.getWidth() / tcc;
        double th = tsb.getHeight() / trc;

        aGrids[l1] = new TileGrid<T>(l1, x0, y0, tcc, dx, dy, tw, th, tsb);
        tileCount += aGrids[l1].getTileCount();

        parentClip.setTo2DUnion(aGrids[l1].getBounds());
      }
    }

    // Adjust cache size
    int currentCacheSize = getCacheSize();
    // When growth is allowed, the cache grows to at least 1.5 × its size; for example, size 100
    // needing 120 grows to 150. The LevelCache is then read again from the entry, so later steps
    // use whatever ensureCapacity left there.
    if (tileCount > currentCacheSize) {
      if (growCacheAllowed) {
        int newCacheSize = Math.max(tileCount, (int) Math.round(currentCacheSize * 1.5));
        ensureCapacity(newCacheSize);
        currentTiles = currentEntry.getLevelCache();
        currentTilesRef = new WeakReference<LevelCache<T>>(currentTiles);
        if (logger.isTraceEnabled()) {
          logger.trace("Increased cache size to " + getCacheSize() + " tiles");
        }
      } else {
        if (!cacheWarned) {
          logger.warn("Cache too small for optimal pixel density (size=" + getCacheSize() + ", needed=" + tileCount + "). Will not warn again.");
          cacheWarned = true;
        }

        // Remove grids, starting with the finest one, until the tiles fit
        while (tileCount > getCacheSize() && l >= 0) {
          // Removes grids finest first until the total fits. For example, a cache of 20 with grids
          // of 15, 4, 1 and 1 tiles drops the 15-tile grid and returns the next level. If every
          // grid is removed, the method returns -1.
          tileCount -= aGrids[l].getTileCount();
          aGrids[l] = null;
          l--;
        }
      }
    }

    return l;
  }

  /**
   * Receives the size createPyramid asked for; afterwards createPyramid reads the level cache back
   * from the current entry.
   */
  protected abstract void ensureCapacity(int aNewCacheSize);

  /**
   * Fetches the tiles of the grid in rings, starting from the center.
   */
  private void fetchRing(TileGrid<T> aGrid, TileGrid aFinerGrid, WeakReference<ILcdGXYView> aViewRef, boolean aAsync) {
    // Starts from a 1- or 2-cell core at the center, depending on parity. Each round walks the top
    // strip, then the right, bottom and left strips, and then grows by one cell on every side. For
    // a 4×3 grid, the first round fetches cells (1,1) and (2,1), and the second round fetches the
    // border; the loop then ends because the ring no longer overlaps the grid.
    int tileColumnCount = aGrid.getTileColumnCount();
    int tileRowCount = aGrid.getTileRowCount();

    int x0 = tileColumnCount % 2 == 0 ? 2 : 1;
    int y0 = tileRowCount % 2 == 0 ? 2 : 1;
    x0 = Math.min(tileColumnCount, x0);
    y0 = Math.min(tileRowCount, y0);
    int x = tileColumnCount / 2 - x0 / 2;
    int y = tileRowCount / 2 - y0 / 2;
    do {
      // Fetch top strip
      for (int xt = x; xt < x + x0; xt++) {
        int yt = y;
        // Ring cells outside the grid are skipped, which lets rings grow past the edges of grids
        // with uneven sides.
        if (xt >= 0 && xt < tileColumnCount && yt >= 0 && yt < tileRowCount) {
          fetchTile(xt, yt, aGrid, aFinerGrid, aViewRef, aAsync);
        }
      }
      // Fetch right strip
      for (int yt = y + 1; yt < y + y0; yt++) {
        int xt = x + x0 - 1;
        if (xt >= 0 && xt < tileColumnCount && yt >= 0 && yt < tileRowCount) {
          fetchTile(xt, yt, aGrid, aFinerGrid, aViewRef, aAsync);
        }
      }
      // Fetch bottom strip
      for (int xt = x + x0 - 2; xt >= x; xt--) {
        int yt = y + y0 - 1;
        // The y0 > 1 test keeps a one-row ring from walking its top strip a second time.
        if (xt >= 0 && xt < tileColumnCount && yt >= 0 && yt < tileRowCount && y0 > 1) {
          fetchTile(xt, yt, aGrid, aFinerGrid, aViewRef, aAsync);
        }
      }
      // Fetch left strip
      for (int yt = y + y0 - 2; yt >= y + 1; yt--) {
        int xt = x;
        if (xt >= 0 && xt < tileColumnCount && yt >= 0 && yt < tileRowCount) {
          fetchTile(xt, yt, aGrid, aFinerGrid, aViewRef, aAsync);
        }
      }
      x--;
      y--;
      x0 += 2;
      y0 += 2;
    } while (x0 <= tileColumnCount || y0 <= tileRowCount || x >= 0 || y >= 0);
  }

  /**
   * Cells that already have a state are left alone. A cell whose four children in the finer grid
   * are ready is marked as fallback without a request, but only for a valid source.
   */
  private void fetchTile(int xt, int yt, TileGrid<T> aGrid, TileGrid aFinerGrid, WeakReference<ILcdGXYView> aViewRef, boolean aAsync) {
    int level = aGrid.getLevel();
    long tileX = aGrid.columnToTileX(xt);
    long tileY = aGrid.rowToTileY(yt);

    if (aGrid.getState(yt, xt) != null) {
      return;
    }
    // first check if a deeper level can be shown instead
    if (aFinerGrid != null && areChildrenReady(aFinerGrid, 2 * tileX, 2 * tileY) && tileSource.isValid()) {
      aGrid.setTile(yt, xt, null, null, TileState.AVAILABLE_FALLBACK);
    } else {

      // request this tile when eagerly fetching, or when a tile of the finer level is unavailable
      if (eagerFetch || !tileSource.isValid() || aFinerGrid == null || hasUnavailableChild(aFinerGrid, 2 * tileX, 2 * tileY)) {
        // When eager fetching is off, a coarser tile is requested only at the selected level, for
        // an invalid source, or where a child is unavailable; children that are still loading
        // leave the cell without a state.
        requestTile(level, tileX, tileY, aViewRef, aGrid, xt, yt, aAsync);
      }
    }
  }

  /**
   * Children are tiles 2x..2x+1 by 2y..2y+1. A child outside the finer grid counts as ready, so
   * cells on the grid edge depend only on their children inside it.
   */
  private boolean areChildrenReady(TileGrid aFinerGrid, long x, long y) {
    return isChildReady(aFinerGrid, x, y) && isChildReady(aFinerGrid, x + 1, y) && isChildReady(aFinerGrid, x, y + 1) && isChildReady(aFinerGrid, x + 1, y + 1);
  }

  private boolean isChildReady(TileGrid g, long x, long y) {
    int x1 = g.columnIndex(x);
    int y1 = g.rowIndex(y);
    return !g.containsIndex(y1, x1) || g.isAvailable(y1, x1);
  }

  private boolean hasUnavailableChild(TileGrid aGrid, long aTileX, long aTileY) {
    return hasChildWithState(aGrid, aTileX, aTileY, TileState.UNAVAILABLE);
  }

  /**
   * Only children inside the grid are checked; any one of them having one of the states is enough.
   */
  private boolean hasChildWithState(TileGrid aGrid, long aTileX, long aTileY, TileState... aStates) {
    int x1 = aGrid.columnIndex(aTileX);
    int x2 = aGrid.columnIndex(aTileX + 1);
    int y1 = aGrid.rowIndex(aTileY);
    int y2 = aGrid.rowIndex(aTileY + 1);
    if (aGrid.containsIndex(y1, x1)) {
      if (aGrid.hasState(y1, x1, aStates)) {
        return true;
      }
    }
    if (aGrid.containsIndex(y1, x2)) {
      if (aGrid.hasState(y1, x2, aStates)) {
        return true;
      }
    }
    if (aGrid.containsIndex(y2, x1)) {
      if (aGrid.hasState(y2, x1, aStates)) {
        return true;
      }
    }
    if (aGrid.containsIndex(y2, x2)) {
      if (aGrid.hasState(y2, x2, aStates)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Cancel any requests that are no longer needed.
   *
   * @param aGrids all grids, coarsest to finest.
   * @param level  level that needs to be painted.
   */
  private void removeStaleTiles(TileGrid<T>[] aGrids, int level) {
    // Pending requests at every other level, coarser ones included, are cancelled. The fetch pass
    // later in paint issues new ones for cells it still needs.
    removeStaleTilesFrom(currentTiles, tileSource, aGrids, level);
  }

  /**
   * Requests are collected under the level cache lock and cancelled only after it is released.
   */
  private void removeStaleTilesFrom(LevelCache<T> aCurrentTiles, TileSource aTileSource, TileGrid<T>[] aGrids, int level) {
    List<TileRequest<T>> toCancel = new ArrayList<TileRequest<T>>();

    synchronized (aCurrentTiles.lock) {
      aCurrentTiles.pendingRequests.size();
      Iterator<Map.Entry<TileKey, TileRequest<T>>> i = aCurrentTiles.pendingRequests.entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry<TileKey, TileRequest<T>> entry = i.next();
        TileKey key = entry.getKey();
        if (key.level != level || !aGrids[key.level].containsTile(key.tileX, key.tileY)) {
          i.remove();
          toCancel.add(entry.getValue());
        }
      }
    }

    for (TileRequest<T> aTiles : toCancel) {
      aTileSource.cancelTiles(aTiles.key.level, aTiles.key.tileX, aTiles.key.tileY, aTiles);
    }
  }

  private void removeOutOfScaleTiles(TileGrid<T>[] aGrids, double level) {
    removeOutOfScaleTilesFrom(currentTiles, aGrids, level);
  }

  /**
   * Coarser cached tiles inside their level's grid are kept so they can serve as fallbacks.
   */
  private void removeOutOfScaleTilesFrom(LevelCache<T> aCurrentTiles, TileGrid<T>[] aGrids, double level) {
    int cnt = 0;
    synchronized (aCurrentTiles.lock) {
      aCurrentTiles.getCachedTiles().size();
      Iterator<Map.Entry<TileKey, CachedTile<T>>> i = aCurrentTiles.getCachedTiles().entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry<TileKey, CachedTile<T>> entry = i.next();
        TileKey key = entry.getKey();
        if (key.level > level || !aGrids[key.level].containsTile(key.tileX, key.tileY)) {
          i.remove();
          cnt++;
        }
      }
    }
  }

  /**
   * A cached tile first puts its data or unavailable state into the grid. If it has expired and
   * tryRequest succeeds, a new request is sent unless one is already pending; if tryRequest fails,
   * the stale data stays and nothing is sent. An uncached tile always gets a request when
   * synchronous, replacing any pending one. When asynchronous, it is sent only if none is pending;
   * otherwise the cell is marked REQUESTING.
   */
  private void requestTile(int aLevel, long aTileX, long aTileY, WeakReference<ILcdGXYView> aViewRef, TileGrid<T> aGrid, int xt, int yt, boolean aAsync) {
    boolean expiredCachedTile = false;
    Tile tile = null;
    TileRequest<T> tileRequest = null;
    synchronized (currentTiles.lock) {
      CachedTile<T> cachedTile = findTile(aLevel, aTileX, aTileY);
      if (cachedTile != null) {
        T tile2 = cachedTile.getData();
        if (tile2 == getUnavailableTile()) {
          aGrid.setTile(yt, xt, null, null, TileState.UNAVAILABLE);
        } else {
          aGrid.setTile(yt, xt, cachedTile.getTile(), tile2, TileState.AVAILABLE);
        }
        if (cachedTile.isExpired(paintTimeMillis, expirationMillis)) {
          if (!cachedTile.tryRequest()) {
            return;
          }

          // there is an expired tile, so we need to add a new tile request
          expiredCachedTile = true;
          Tile oldTile = cachedTile.getTile();
          tile = oldTile;
          if (oldTile != null) {
            tileRequest = new TileRequest<T>(oldTile, selfRef, currentTilesRef, aViewRef);
          } else {
            TileKey tileKey = new TileKey(aLevel, aTileX, aTileY);
            tileRequest = new TileRequest<T>(tileKey, selfRef, currentTilesRef, aViewRef);
          }
          if (!currentTiles.pendingRequests.containsKey(tileRequest.getLookupKey())) {
            currentTiles.pendingRequests.put(tileRequest.getLookupKey(), tileRequest);
          } else {
            tileRequest = null;
          }
        }
      } else {
        expiredCachedTile = false;
        tileRequest = new TileRequest<T>(new TileKey(aLevel, aTileX, aTileY), selfRef, currentTilesRef, aViewRef);
        if (!aAsync || !currentTiles.pendingRequests.containsKey(tileRequest.getLookupKey())) {
          currentTiles.pendingRequests.put(tileRequest.getLookupKey(), tileRequest);
        } else {
          // the tile is already being requested
          tileRequest = null;
          aGrid.setTile(yt, xt, null, null, TileState.REQUESTING);
        }
      }
    }
    // The request is sent after the lock is released. When attachView returns true, the cache is
    // read again and any tile now present is placed in the grid. Otherwise a new, non-expired
    // request marks the cell REQUESTING_NEW.
    if (tileRequest != null) {
      if (tile != null) {
        tileSource.requestTileAt(tile, tileRequest, aAsync);
      } else {
        tileSource.requestTile(tileRequest.key.level, tileRequest.key.tileX, tileRequest.key.tileY, tileRequest, aAsync);
      }

      if (tileRequest.attachView(aViewRef)) {
        CachedTile<T> cachedTile = findTile(aLevel, aTileX, aTileY);
        if (cachedTile != null) {
          T tile2 = cachedTile.getData();
          if (tile2 == getUnavailableTile()) {
            aGrid.setTile(yt, xt, null, null, TileState.UNAVAILABLE);
          } else {
            aGrid.setTile(yt, xt, cachedTile.getTile(), tile2, TileState.AVAILABLE);
          }
        }
      } else if (!expiredCachedTile) {
        aGrid.setTile(yt, xt, null, null, TileState.REQUESTING_NEW);
      }
    }
  }

  /**
   * Requires currentTiles to be set. Callers that already hold its lock re-enter it.
   */
  private CachedTile<T> findTile(int aLevel, long aTileX, long aTileY) {
    synchronized (currentTiles.lock) {
      lookupKey.set(aLevel, aTileX, aTileY);
      return currentTiles.getCachedTiles().get(lookupKey);
    }
  }

  /**
   * The support object is created when the first listener is added; until then updateStatus does
   * nothing.
   */
  public void addStatusListener(StatusListener aListener) {
    synchronized (statusLock) {
      if (fStatusEventSupport == null) {
        fStatusEventSupport = new StatusSupport<>();
      }
      fStatusEventSupport.addStatusListener(aListener);
    }
  }

  public void removeStatusListener(StatusListener aListener) {
    synchronized (statusLock) {
      if (fStatusEventSupport != null) {
        fStatusEventSupport.removeStatusListener(aListener);
      }
    }
  }

  /**
   * Treats TileLevel.getLevel() as the number of tiles still being fetched. A change from 0 to
   * non-zero for a view and source starts the busy report, or updates the progress if a report is
   * already open; a change back to 0 ends it. Progress is tiles / (tiles + fetching); for example,
   * 6 tiles with 2 fetching gives 6/8 = 0.75. One handle is shared by all views and sources.
   */
  private void updateStatus(ILcdGXYView aView, Object aObject) {
    synchronized (statusLock) {
      if (fStatusEventSupport != null && aView != null && aObject != null) {
        TileLevel tileLevel = getTileSet(aObject);
        if (tileLevel != null) {
          int viewCount = getViewCount(aView, aObject);
          int fetchCount = tileLevel.getLevel();

          if (viewCount == 0 && fetchCount != 0) {
            int allTiles = tileLevel.getTiles().size() + fetchCount;
            double progress = (double) (allTiles - fetchCount) / (double) allTiles;
            if (fProgress == null) {
              fProgress = StatusEvent.startBusy(fStatusEventSupport.asListener(), statusOwner, "Retrieving raster tiles.");
            } else {
              fProgress.setProgress(progress);
            }
          } else if (viewCount != 0 && fetchCount == 0 && fProgress != null) {
            fProgress.end();
            fProgress = null;
          }
          storeViewCount(aView, aObject, fetchCount);
        }
      }
    }
  }

  private void storeViewCount(ILcdGXYView aView, Object aObject, int aCount) {
    Map<Object, Integer> viewCounts = viewStatusCounts.get(aView);
    if (viewCounts == null) {
      viewCounts = new WeakHashMap<Object, Integer>();
      viewStatusCounts.put(aView, viewCounts);
    }
    viewCounts.put(aObject, aCount);
  }

  /**
   * Views or sources never recorded count as 0, so their first non-zero count starts a report.
   */
  private int getViewCount(ILcdGXYView aView, Object aObject) {
    Map<Object, Integer> viewCounts = viewStatusCounts.get(aView);
    if (viewCounts == null) {
      return 0;
    }
    Integer fetchCount = viewCounts.get(aObject);
    return fetchCount == null ? 0 : fetchCount;
  }

  /**
   * The last resort for cells no level could fill.
   */
  protected abstract T getDefaultTile();

  /**
   * Compared by identity against cached data, so subclasses must return the same instance every
   * time.
   */
  protected abstract T getUnavailableTile();

  /**
   * Turns a fetched Tile into the cached data type.
   */
  protected abstract T decodeTile(Tile aData);

  /**
   * super.clone copies settings and shares references such as levelSwitchScales and the exception
   * handler. The per-instance state is then replaced: entries, locks, lookup key, self reference,
   * painter, listeners and status counts, so the copy starts with an empty cache.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    TileCache2 result = (TileCache2) super.clone();
    result.currentObject = null;
    result.currentTiles = null;
    result.currentEntry = null;
    result.tileEntries = new WeakKeyMap<Object, TileEntry<T>>();
    result.selfRef = new WeakReference<TileCache2<T>>(result);
    result.currentTilesRef = null;
    result.lookupKey = new TileKey();
    result.painter = (BoundsEditor) painter.clone();
    result.cacheLock = new Object();
    result.statusLock = new Object();
    result.viewStatusCounts = new WeakHashMap<ILcdGXYView, Map<Object, Integer>>();
    result.statusOwner = null;
    result.fStatusEventSupport = null;
    return result;
  }

  /**
   * Lets computeLevel return a level even when level 0 is far too dense or the density falls below
   * minDensityRatio.
   */
  public void setForcePainting(boolean aForcePainting) {
    fForcePainting = aForcePainting;
  }

  public boolean isForcePainting() {
    return fForcePainting;
  }
}
