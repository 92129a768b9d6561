/*
 * Answers tile requests from two maps guarded by one lock: one for produced tiles and one for
 * tiles the delegate reported missing. produceTile decides under the lock whether to answer from
 * the cache, start a background update, or ask the delegate. It makes every delegate call and
 * caller callback only after releasing the lock. Every request that reaches the delegate carries a
 * CachingCallback, which writes the outcome back into the maps before passing it on. The set of
 * tiles being updated keeps one tile from being refreshed twice at once. The maps stay null until
 * a subclass calls initializeCaches.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.internal.earth.tileset.TLinSimpleTileSetCallback;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.ILcdExceptionHandler;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Tile set wrapper that keeps the tiles produced by its delegate in memory. Subclasses choose how the
 * tiles are held (soft, weak or least-recently-used maps) through {@link #createTileCache()} and
 * {@link #createUnAvailableTileCache()}, call {@link #initializeCaches()} from their constructors, and
 * report entries that their maps drop through {@link #removedFromCache(TileId)}.
 * <p>
 * A cached entry older than the cache entry life time is outdated: it is produced again by the
 * delegate. When outdated tiles are allowed, the outdated tile is handed out at once and a fresh
 * one is produced in the background; failures of that background update go to the exception handler.
 * Tiles that the delegate reports as not available (without an exception) are remembered as well, so
 * the delegate is not asked for them again until that entry is outdated.
 */
public abstract class ALinEarthCachingTileSet extends ALcdEarthTileSetWrapper {

  /**
   * The default life time of a cache entry: entries never become outdated.
   */
  public static final long DEFAULT_CACHE_ENTRY_LIFE_TIME = Long.MAX_VALUE;

  /**
   * Guards both caches and the set of tiles being updated in the background.
   */
  protected final Object fTileCacheLock = new Object();

  /**
   * Null until initializeCaches runs, and every produce, update and clear method needs them; keyed
   * by TileId, so the same tile in another reference or format is a separate entry.
   */
  private Map<TileId, CachedTile> fTileCache;
  private Map<TileId, CachedTile> fUnAvailableTileCache;
  /**
   * Holds the ids with an update under way; add returning false means one is already running, and
   * no second request is sent.
   */
  private final Set<TileId> fTilesBeingUpdated = new HashSet<TileId>();

  /**
   * Volatile because these settings are read without the lock.
   */
  private volatile long fCacheEntryLifeTime;
  private volatile boolean fAllowOutDatedTiles;
  private volatile ILcdExceptionHandler fExceptionHandler;

  protected ALinEarthCachingTileSet(ILcdEarthTileSet aDelegate) {
    this(aDelegate, DEFAULT_CACHE_ENTRY_LIFE_TIME);
  }

  protected ALinEarthCachingTileSet(ILcdEarthTileSet aDelegate, long aCacheEntryLifeTime) {
    super(aDelegate);
    fCacheEntryLifeTime = aCacheEntryLifeTime;
  }

  /**
   * Creates the map that holds the available tiles.
   */
  protected abstract Map<TileId, CachedTile> createTileCache();

  /**
   * Creates the map that remembers the tiles that the delegate reported as not available.
   */
  protected abstract Map<TileId, CachedTile> createUnAvailableTileCache();

  /**
   * Creates both caches. Subclasses call this once their own fields are set.
   */
  protected void initializeCaches() {
    synchronized (fTileCacheLock) {
      fTileCache = createTileCache();
      fUnAvailableTileCache = createUnAvailableTileCache();
    }
  }

  /**
   * Creates both caches again and moves the current entries into them, e.g. after a change of the
   * cache size.
   */
  protected void recreateCaches() {
    synchronized (fTileCacheLock) {
      Map<TileId, CachedTile> oldTileCache = fTileCache;
      Map<TileId, CachedTile> oldUnAvailableTileCache = fUnAvailableTileCache;
      // initializeCaches takes the same lock again, which Java allows for the thread already
      // holding it.
      initializeCaches();
      if (oldTileCache != null) {
        // The old CachedTile objects move over with their cache times, so entries become outdated
        // just as they would have.
        fTileCache.putAll(oldTileCache);
      }
      if (oldUnAvailableTileCache != null) {
        fUnAvailableTileCache.putAll(oldUnAvailableTileCache);
      }
    }
  }

  /**
   * Called when a cache drops the entry of the given tile.
   */
  protected void removedFromCache(TileId aTileId) {
    synchronized (fTileCacheLock) {
      // Forgetting the pending mark lets a later request start a new background update for the
      // tile.
      fTilesBeingUpdated.remove(aTileId);
    }
  }

  public long getCacheEntryLifeTime() {
    return fCacheEntryLifeTime;
  }

  /**
   * @param aCacheEntryLifeTime the time in milliseconds after which a cached entry is outdated
   */
  public void setCacheEntryLifeTime(long aCacheEntryLifeTime) {
    fCacheEntryLifeTime = aCacheEntryLifeTime;
  }

  public boolean isAllowOutDatedTiles() {
    return fAllowOutDatedTiles;
  }

  /**
   * @param aAllowOutDatedTiles whether an outdated tile is handed out while a fresh one is produced
   *                            in the background
   */
  public void setAllowOutDatedTiles(boolean aAllowOutDatedTiles) {
    fAllowOutDatedTiles = aAllowOutDatedTiles;
  }

  public ILcdExceptionHandler getExceptionHandler() {
    return fExceptionHandler;
  }

  /**
   * @param aExceptionHandler receives the failures of background updates of outdated tiles; can be
   *                          {@code null}
   */
  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    fExceptionHandler = aExceptionHandler;
  }

  /**
   * Removes all cached entries.
   */
  public void clearCache() {
    synchronized (fTileCacheLock) {
      fTileCache.clear();
      fUnAvailableTileCache.clear();
      fTilesBeingUpdated.clear();
    }
  }

  /**
   * Updates all cached tiles: each cached tile is updated in the background by the delegate and
   * replaced in the cache once its update arrives; until then the cached tile is still handed out.
   * Tiles recorded as unavailable are forgotten, so they are asked for again.
   */
  public void updateCachedTiles() {
    // The ids are gathered under the lock and the requests sent after it is released, so the
    // delegate runs without the lock held.
    List<Map.Entry<TileId, CachedTile>> toUpdate = new ArrayList<>();
    synchronized (fTileCacheLock) {
      fUnAvailableTileCache.clear();
      for (Map.Entry<TileId, CachedTile> entry : fTileCache.entrySet()) {
        // A tile already being updated is skipped.
        if (fTilesBeingUpdated.add(entry.getKey())) {
          // Key and tile are copied into a standalone entry because the map may change once the
          // lock is released.
          toUpdate.add(new AbstractMap.SimpleImmutableEntry<>(entry.getKey(), entry.getValue()));
        }
      }
    }
    for (Map.Entry<TileId, CachedTile> entry : toUpdate) {
      // Calls the delegate directly instead of this class's updateTile, which would wrap the
      // callback a second time; the null original callback marks a background update, whose
      // failures go to the exception handler.
      super.updateTile(entry.getValue().getTile(), TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS,
                       new CachingCallback(entry.getKey(), null), null);
    }
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    TileId tileId = new TileId(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat);
    // One time value serves all outdated checks of this request.
    long now = System.currentTimeMillis();
    CachedTile available;
    CachedTile unAvailable;
    boolean updateInBackground = false;
    synchronized (fTileCacheLock) {
      available = fTileCache.get(tileId);
      // The unavailable record is only looked at when there is no available tile.
      unAvailable = available == null ? fUnAvailableTileCache.get(tileId) : null;
      if (available != null && isOutdated(available, now)) {
        if (fAllowOutDatedTiles) {
          // add is false when an update is already pending, so an outdated tile that is hit
          // repeatedly starts only one refresh.
          updateInBackground = fTilesBeingUpdated.add(tileId);
        } else {
          // Without outdated tiles the entry is dropped, and the request falls through to the
          // delegate below.
          fTileCache.remove(tileId);
          available = null;
        }
      }
      // An outdated not-available record is forgotten, so the delegate is asked again.
      if (unAvailable != null && isOutdated(unAvailable, now)) {
        fUnAvailableTileCache.remove(tileId);
        unAvailable = null;
      }
    }
    // Neither the caller's callback nor the delegate runs with the lock held.
    if (available != null) {
      aCallback.tileAvailable(available.getTile(), aContext);
      if (updateInBackground) {
        // The background request is asynchronous whatever mode the caller asked for and carries no
        // caller callback, so the caller is told only once, with the outdated tile.
        super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS,
                          new CachingCallback(tileId, null), aContext);
      }
    } else if (unAvailable != null) {
      // Reported without an exception, the same as the delegate's report that led to the record.
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, "Tile not available", null);
    } else {
      // On a miss the caller's mode is kept, and the wrapping callback caches the result before
      // handing it on.
      super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, new CachingCallback(tileId, aCallback), aContext);
    }
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    // Cache hits call the callback directly, and the forced synchronous mode asks the delegate to
    // answer before returning, so the callback holds the outcome here.
    produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
    return callback.getTileAndHandleAsIOException();
  }

  @Override
  public void updateTile(ALcdEarthTile aEarthTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Updates always go to the delegate, and the result is cached under the id built from the
    // given tile.
    super.updateTile(aEarthTile, aMode, new CachingCallback(new TileId(aEarthTile), aCallback), aContext);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    TLinSimpleTileSetCallback callback = new TLinSimpleTileSetCallback();
    updateTile(aEarthTile, TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS, callback, aContext);
    return callback.getTileAndHandleAsIOException();
  }

  /**
   * Returns the tile that the cache holds, without asking the delegate.
   *
   * @return the cached tile, or <code>null</code> when the cache holds none, or only an outdated
   *         one while outdated tiles are not allowed.
   */
  public ALcdEarthTile getTileFromCache(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) {
    synchronized (fTileCacheLock) {
      CachedTile cached = fTileCache.get(new TileId(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat));
      // An outdated tile is returned when outdated tiles are allowed, but unlike produceTile no
      // background update is started here.
      if (cached == null || (!fAllowOutDatedTiles && isOutdated(cached, System.currentTimeMillis()))) {
        return null;
      }
      return cached.getTile();
    }
  }

  /**
   * Tells whether a tile that the delegate produced goes into the cache; every tile does by
   * default.
   *
   * @param aTile    the produced tile.
   * @param aContext the context in which the tile was retrieved.
   * @return <code>true</code> when the tile is cached.
   */
  protected boolean isCacheable(ALcdEarthTile aTile, Object aContext) {
    return true;
  }

  @Override
  public boolean containsTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext) {
    synchronized (fTileCacheLock) {
      // Matches any reference and format, compares the coverage by identity rather than equals,
      // and scans every cached key; not-available records are not consulted, and otherwise the
      // delegate decides.
      for (TileId tileId : fTileCache.keySet()) {
        if (tileId.fCoverage == aCoverage && tileId.fLevel == aLevel && tileId.fTileX == aTileX && tileId.fTileY == aTileY) {
          return true;
        }
      }
    }
    return super.containsTile(aCoverage, aLevel, aTileX, aTileY, aContext);
  }

  @Override
  public void dispose() {
    // The caches are emptied before the delegate is disposed.
    clearCache();
    super.dispose();
  }

  private boolean isOutdated(CachedTile aCachedTile, long aNow) {
    long lifeTime = fCacheEntryLifeTime;
    // Long.MAX_VALUE turns outdating off. Example: with a life time of 60000, an entry cached at
    // 1000 is still current at 61000 (age 60000) and outdated at 61001.
    return lifeTime != Long.MAX_VALUE && aNow - aCachedTile.getCacheTime() > lifeTime;
  }

  private void tileProduced(TileId aTileId, ALcdEarthTile aTile, boolean aCacheable) {
    synchronized (fTileCacheLock) {
      // Any outcome clears the pending mark, so a later outdated hit may refresh the tile again.
      fTilesBeingUpdated.remove(aTileId);
      fUnAvailableTileCache.remove(aTileId);
      // A tile that is not cacheable leaves any earlier cached entry as it was.
      if (aCacheable) {
        fTileCache.put(aTileId, new CachedTile(aTile, System.currentTimeMillis()));
      }
    }
  }

  private void tileNotProduced(TileId aTileId, Exception aException) {
    synchronized (fTileCacheLock) {
      fTilesBeingUpdated.remove(aTileId);
      // With an exception the attempt failed rather than found nothing, so an earlier cached tile
      // stays and can still be handed out.
      if (aException == null) {
        // The delegate has no such tile: remember that, and drop a tile cached before.
        fTileCache.remove(aTileId);
        fUnAvailableTileCache.put(aTileId, new CachedTile(null, System.currentTimeMillis()));
      }
    }
  }

  /**
   * Stores what the delegate produces in the caches, and forwards it to the original callback. A
   * callback without an original callback is a background update of an outdated tile.
   */
  private class CachingCallback implements ILcdEarthTileSetCallback {

    private final TileId fTileId;
    private final ILcdEarthTileSetCallback fCallback;

    CachingCallback(TileId aTileId, ILcdEarthTileSetCallback aCallback) {
      fTileId = aTileId;
      fCallback = aCallback;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // The cache is updated before the caller is told, so a caller asking again from within its
      // callback finds the new entry.
      tileProduced(fTileId, aEarthTile, isCacheable(aEarthTile, aContext));
      if (fCallback != null) {
        fCallback.tileAvailable(aEarthTile, aContext);
      }
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aDataFormat, Object aContext, String aDetails, Exception aException) {
      tileNotProduced(fTileId, aException);
      if (fCallback != null) {
        fCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aDataFormat, aContext, aDetails, aException);
      } else if (aException != null) {
        // The volatile field is read once, so a concurrent change to null between the check and
        // the call cannot matter.
        ILcdExceptionHandler exceptionHandler = fExceptionHandler;
        if (exceptionHandler != null) {
          exceptionHandler.handleException(aException);
        }
      }
    }
  }

  /**
   * The key of a cached tile: its coverage, level, position, reference and format.
   */
  protected static final class TileId {

    private final ILcdEarthTileSetCoverage fCoverage;
    private final int fLevel;
    private final long fTileX;
    private final long fTileY;
    private final ILcdGeoReference fGeoReference;
    private final TLcdEarthTileFormat fFormat;

    public TileId(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat) {
      fCoverage = aCoverage;
      fLevel = aLevel;
      fTileX = aTileX;
      fTileY = aTileY;
      fGeoReference = aGeoReference;
      fFormat = aFormat;
    }

    public TileId(ALcdEarthTile aTile) {
      // updateTile uses this to key the updated tile by the tile's own coverage, level, position,
      // reference and format.
      this(aTile.getTileSetCoverage(), aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getGeoReference(), aTile.getDataFormat());
    }

    @Override
    public boolean equals(Object aObject) {
      if (this == aObject) {
        return true;
      }
      if (!(aObject instanceof TileId)) {
        return false;
      }
      TileId other = (TileId) aObject;
      // Coverage, reference and format are compared with equals and may be null.
      return fLevel == other.fLevel && fTileX == other.fTileX && fTileY == other.fTileY &&
             Objects.equals(fCoverage, other.fCoverage) && Objects.equals(fGeoReference, other.fGeoReference) &&
             Objects.equals(fFormat, other.fFormat);
    }

    @Override
    public int hashCode() {
      return Objects.hash(fCoverage, fLevel, fTileX, fTileY, fGeoReference, fFormat);
    }

    @Override
    public String toString() {
      // Coverage and reference are left out, so two different ids can print alike.
      return "TileId[" + fLevel + ":" + fTileX + "," + fTileY + " " + fFormat + "]";
    }
  }

  /**
   * A cache entry: the tile ({@code null} for a tile that is not available) and the time it was cached.
   */
  protected static final class CachedTile {

    private final ALcdEarthTile fTile;
    /**
     * Milliseconds from System.currentTimeMillis at the time the entry was stored.
     */
    private final long fCacheTime;

    public CachedTile(ALcdEarthTile aTile, long aCacheTime) {
      fTile = aTile;
      fCacheTime = aCacheTime;
    }

    public ALcdEarthTile getTile() {
      return fTile;
    }

    public long getCacheTime() {
      return fCacheTime;
    }
  }
}
