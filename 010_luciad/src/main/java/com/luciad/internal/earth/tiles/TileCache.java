package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.DefaultTile;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tileset.async.DelegatingTileSet;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.Filter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class for caching effect tile sets.
 */
public abstract class TileCache extends DelegatingTileSet {

  /**
   * Max age value for which entries never expire. This is the default.
   */
  private static final long NO_EXPIRY = Long.MAX_VALUE;

  /**
   * Generation counter starts here. Every invalidation or clear increments it, so results of
   * requests issued before that can be told apart from current ones.
   */
  private static final int INITIAL_GENERATION = 0;

  /**
   * Single shared sentinel that empty-result entries wrap. MutableCacheEntry.hasData compares
   * against this exact instance, so it must never be replaced or copied.
   */
  static final Tile EMPTY_ENTRY = new DefaultTile( null, null, -1, -1, -1, null, null, null, null);

  /**
   * Protects all internal data.
   */
  protected final Object lock = new Object();

  /**
   * Entries holding real data, keyed by the request id with the tile's own grid as policy.
   */
  private Map<TileId, TileCacheEntry> tiles;
  /**
   * Entries recording an empty result, keyed by loose ids. storeTile removes the id from the other
   * map whenever it puts into one.
   */
  private Map<TileId, TileCacheEntry> emptyTiles;

  /** Keeps several settings for the cache. An easy way to change state consistently by swapping instances. */
  private CacheSettings settings;

  protected TileCache(TileSet aTileSet) {
    this(aTileSet, NO_EXPIRY);
  }

  protected TileCache(TileSet aTileSet, long aMaxAge) {
    super(aTileSet);
    // Settings are immutable snapshots that are replaced as a whole under the lock. A request can
    // copy one and work with a consistent view outside the lock.
    settings = new CacheSettings(INITIAL_GENERATION, aMaxAge, false, null);
  }

  /**
   * Returns the maximum time span between two subsequent requests that ends up in a cache hit.
   *
   * @return The time span in milliseconds.
   */
  public long getMaxAge() {
    synchronized (lock) {
      return settings.maxAge;
    }
  }

  /**
   * Sets the maximum time span between two subsequent requests that ends up in a cache hit.
   * <p/>
   * If the next request happens at a later time, the
   * cache entry will be discarded and the tile set will be asked for a fresh tile. By default,
   * entries are not expired. That is, this caching effect keeps tile forever.
   *
   * @param aMaxAge The time span in milliseconds.
   */
  public void setMaxAge(long aMaxAge) {
    synchronized (lock) {
      if (aMaxAge != settings.maxAge) {
        settings = new CacheSettings(settings.generation, aMaxAge, settings.keepExpired, settings.exceptionHandler);
      }
    }
  }

  /**
   * Checks whether the expired tiles are kept, such that they can be used in case of an exception.
   *
   * @return true when the tile is kept; false otherwise.
   */
  public boolean isKeepExpired() {
    synchronized (lock) {
      return settings.keepExpired;
    }
  }

  /**
   * Sets whether expired tile are kept, such that they can be used by falling back on then in case of an exception.
   *
   * @param aKeepExpired true when the tile is kept; false otherwise.
   */
  public void setKeepExpired(boolean aKeepExpired) {
    synchronized (lock) {
      if (aKeepExpired != settings.keepExpired) {
        settings = new CacheSettings(settings.generation, settings.maxAge, aKeepExpired, settings.exceptionHandler);
      }
    }
  }

  /**
   * Returns the exception handler.
   * <p/>
   * This handler will be called whenever the underlying tile set fails with an exception.
   *
   * @return The tile set exception handler instance.
   */
  public ILcdExceptionHandler getExceptionHandler() {
    synchronized (lock) {
      return settings.exceptionHandler;
    }
  }

  /**
   * Sets an exception handler.
   * <p/>
   * This handler will be called whenever the underlying tile set fails with an exception.
   *
   * @param aExceptionHandler The tile set exception handler instance.
   */
  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    synchronized (lock) {
      if (aExceptionHandler != settings.exceptionHandler) {
        settings = new CacheSettings(settings.generation, settings.maxAge, settings.keepExpired, aExceptionHandler);
      }
    }
  }

  /**
   * Resets the internal maps. Removes all the cached tiles.
   */
  protected void resetMaps() {
    // The constructors leave both maps null, so a subclass must call this before the cache is
    // used.
    synchronized (lock) {
      tiles = createTileMap();
      emptyTiles = createEmptyTileMap();
    }
  }

  /**
   * Replaces the internal maps. Used to change the implementation while keeping the same cached tiles.
   */
  protected void replaceMaps() {
    // Fresh maps come from the factory methods, so a subclass can switch map type and keep the
    // entries.
    synchronized (lock) {
      Map<TileId, TileCacheEntry> newTiles = createTileMap();
      Map<TileId, TileCacheEntry> newEmptyTiles = createEmptyTileMap();
      newTiles.putAll(tiles);
      newEmptyTiles.putAll(emptyTiles);
      tiles = newTiles;
      emptyTiles = newEmptyTiles;
    }
  }

  /**
   * Returns the internal tile map.
   *
   * @return The internal tile map.
   */
  protected Map<TileId, TileCacheEntry> getTiles() {
    // Returns the live map, not a copy. Callers should hold the lock while using it.
    return tiles;
  }

  /**
   * Returns the internal tile map for empty tiles.
   *
   * @return The internal tile map for empty tiles.
   */
  protected Map<TileId, TileCacheEntry> getEmptyTiles() {
    return emptyTiles;
  }

  /**
   * Creates the internal map to keep the tiles.
   * Should be called only while synchronized on {@link #lock}.
   *
   * @return The map.
   */
  protected abstract Map<TileId, TileCacheEntry> createTileMap();

  /**
   * Creates the internal map for the empty tiles.
   * Should be called only while synchronized on {@link #lock}.
   *
   * @return The map.
   */
  protected abstract Map<TileId, TileCacheEntry> createEmptyTileMap();

  /**
   * Hook for subclasses, called when a cached tile is removed. Does nothing by default.
   *
   * @param aTileId The tile id of the tile that was just removed.
   */
  protected void onTileRemoved(TileId aTileId) {

  }

  /**
   * Lookup and settings are read together under the lock. The settings' generation travels with
   * the request, so storeTile can detect an invalidation that happened while the request was in
   * flight.
   */
  @Override
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference
          , TileDescriptor aPolicy,
                          ExecutionMode aExecutionMode, TileListener aTileListener, Object aRequestData) {

    TileId id = new TileId(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aPolicy, aRequestData);

    TileCacheEntry oldEntry;
    CacheSettings s;

    synchronized (lock) {
      oldEntry = findEntry(id);
      s = settings;
    }

    // This time serves both for the expiry check and as the creation time of the entry that gets
    // stored.
    long afterLookupTime = System.currentTimeMillis();

    if (oldEntry != null) {
      // An unexpired empty entry is reported as a failure with no reason and no exception.
      if (!isExpired(oldEntry, s.maxAge, afterLookupTime)) {
        if (oldEntry.hasData()) {
          aTileListener.tileReady(oldEntry, aRequestData);
        } else {
          aTileListener
                  .tileFailed(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aPolicy, aRequestData, null, null);
        }
        return;
      }
      // Expired data is refreshed through updateTile on the old tile. The old entry is passed
      // along as the stale entry. An expired empty entry falls through to a fresh request.
      if (oldEntry.hasData()) {
        refreshAsync(oldEntry, aExecutionMode, aTileListener, aRequestData, id, afterLookupTime, s.generation);
        return;
      }
    }

    // This listener stores the result in the cache before telling the caller.
    CacheTileListener newListener = new CacheTileListener(this, id, aTileListener, afterLookupTime, s.generation, null);
    super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aPolicy, aExecutionMode, newListener, aRequestData);
  }

  @Override
  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference
          , TileDescriptor aPolicy, Object aRequestData) throws IOException {
    TileId id = new TileId(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aPolicy, aRequestData);

    TileCacheEntry oldEntry;
    CacheSettings s;

    synchronized (lock) {
      oldEntry = findEntry(id);
      s = settings;
    }

    long afterLookupTime = System.currentTimeMillis();
    if (oldEntry != null) {
      if (!isExpired(oldEntry, s.maxAge, afterLookupTime)) {
        // An unexpired empty entry is returned as null.
        return oldEntry.hasData() ? oldEntry : null;
      }
      if (oldEntry.hasData()) {
        return refreshSync(oldEntry, aRequestData, id, afterLookupTime, s.generation);
      }
    }
    Tile newEntry;
    try {
      newEntry = super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aPolicy, aRequestData);
    } catch (IOException e) {
      // When keepExpired produced a fallback entry it is returned; otherwise the exception is
      // rethrown.
      return throwOrReturn(e, storeFailure(id, afterLookupTime, s.generation, e));
    } catch (RuntimeException e) {
      return throwOrReturn(e, storeFailure(id, afterLookupTime, s.generation, e));
    }
    return (Tile) storeTile(id, newEntry, aRequestData, afterLookupTime, s.generation, null);
  }

  /**
   * Checks whether the given tile is expired.
   *
   * @param aEntry   The tile to check.
   * @param aMaxAge  The max age to check against.
   * @param aNow     The time at which the request happened.
   * @return True when the entry is expired.
   */
  private boolean isExpired(TileCacheEntry aEntry, long aMaxAge, long aNow) {
    // Stale entries are always expired. Otherwise age counts only when an expiry is set. Example:
    // maxAge 1000 and created 5000 give expired at 6001 but not at 6000.
    return aEntry.isOutdated() ||
           aMaxAge != NO_EXPIRY && aNow - aEntry.getCreated() > aMaxAge;
  }

  /**
   * Called when a new tile has been loaded. Decides whether the new tile is stored in the cache or not.
   *
   * @param aId       The id for which the tile was requested.
   * @param aNewTile  The tile was generated. May be null for an empty tile.
   * @param aRequest  The request arguments.
   * @param aRequestTime The time at which the tile was requested.
   * @param aGeneration The state of invalidations at the time when the tile was requested.
   *
   * @param aStaleEntry The entry that is being updated, or null.
   * @return The tile that should be presented.
   */
  final CacheEntry storeTile(TileId aId, Tile aNewTile, Object aRequest, long aRequestTime, long aGeneration, CacheEntry aStaleEntry) {
    // A null tile means the underlying set reported an empty tile without an exception.
    boolean fReal = aNewTile != null;

    // Uncacheable tiles are still wrapped so callers always get a CacheEntry, but nothing is
    // stored.
    if (fReal && !isCacheable(aNewTile, aRequest)) {
      return new TileCacheEntry(aNewTile, aRequestTime, aGeneration);
    }

    synchronized (lock) {
      // False when an invalidation happened after the request started. Whatever gets stored is
      // then marked stale, so the next request refetches.
      boolean fComplete = aGeneration == settings.generation;
      TileCacheEntry entry = findEntry(aId);
      boolean fReplace = isReplaceable(entry, aNewTile, aRequestTime, aGeneration, aStaleEntry);
      if (fReplace) {
        if (entry != null) {
          entry.markStale();
        }
        // The refreshed entry object is reused when the new tile is the same as, or a parent of,
        // its original. Holders of that object stay current.
        if (entry == null && aStaleEntry != null && CoverageLookup.isSameOrParentTile(aStaleEntry.getOriginalTile(), aNewTile) && aStaleEntry instanceof TileCacheEntry) {
          entry = (TileCacheEntry) aStaleEntry;
          entry.updateCreated(aRequestTime);
        } else {
          entry = new TileCacheEntry(fReal ? aNewTile : EMPTY_ENTRY, aRequestTime, aGeneration);
        }
        if (fReal) {
          // Data is keyed with the tile's own grid, empty results with a loose key. Both are
          // non-primary keys, so later requests match them through TileId.equals.
          TileId id = aId.withPolicy(aNewTile.getTileGrid());
          tiles.put(id, entry);
          emptyTiles.remove(id);
        } else {
          TileId looseId = aId.toLooseKey();
          tiles.remove(looseId);
          emptyTiles.put(looseId, entry);
        }
        if (!fComplete) {
          entry.markStale();
        }
      } else if (fComplete && CoverageLookup.isSameOrParentTile(entry.getOriginalTile(), aNewTile)) {
        entry.markFresh();
      }
      // Both updates only move forward (max), so a late response cannot roll an entry back.
      entry.updateCreated(aRequestTime);
      entry.updateLastUsed(aGeneration);
      if (aStaleEntry != null) {
        // If the refreshed entry still holds the same tile, the caller keeps its reference.
        // Otherwise the refreshed entry is flagged outdated.
        if (CoverageLookup.isSameTile(aStaleEntry, entry)) {
          return aStaleEntry;
        } else {
          aStaleEntry.markStale();
        }
      }
      return entry.hasData() ? entry : null;
    }
  }

  /**
   * With keepExpired, the previous data or empty record is stored again with this request's time
   * and generation, which starts a new max-age period. Without a previous entry the result is null
   * and callers rethrow or report failure.
   */
  final TileCacheEntry storeFailure(TileId aId, long aRequestTime, long aGeneration, Exception aException) {
    TileCacheEntry result = null;
    CacheSettings s;
    synchronized (lock) {
      s = settings;
      if (s.keepExpired) {
        TileCacheEntry oldEntry = tiles.get(aId);
        TileCacheEntry oldEmpty = emptyTiles.get(aId);
        if (oldEntry != null) {
          result = new TileCacheEntry(oldEntry.getOriginalTile(), aRequestTime, aGeneration);
          TileId id = aId.withPolicy(oldEntry.getTileGrid());
          tiles.put(id, result);
        } else if (oldEmpty != null) {
          result = new TileCacheEntry(EMPTY_ENTRY, aRequestTime, aGeneration);
          TileId id = aId.toLooseKey();
          emptyTiles.put(id, result);
        }
      }
    }
    // The handler runs outside the lock, so it does not hold up other cache users.
    if( s.exceptionHandler != null ) {
      s.exceptionHandler.handleException(aException);
    }
    return result;
  }

  /**
   * Callers must hold the lock. The data map takes precedence over the empty map.
   */
  private TileCacheEntry findEntry(TileId aId) {
    TileCacheEntry entry = tiles.get(aId);
    if( entry != null ) {
      return entry;
    }
    return emptyTiles.get(aId);
  }

  /**
   * Checks run in this order: no entry means replace. An entry used in a newer generation than the
   * request means keep. The same or a parent tile means keep. An older generation means replace.
   * The entry being refreshed means replace. Otherwise the newer timestamp wins.
   */
  private boolean isReplaceable(CacheEntry aOldEntry, Tile aNewTile, long aRequestTime, long aGeneration, CacheEntry aStaleEntry) {
    if (aOldEntry == null) {
      return true;
    }
    if (aOldEntry.getLastUsed() > aGeneration) {
      return false;
    }
    if (CoverageLookup.isSameOrParentTile(aOldEntry.getOriginalTile(), aNewTile)) {
      return false;
    }

    if (aOldEntry.getLastUsed() < aGeneration) {
      return true;
    }
    if (aStaleEntry != null && CoverageLookup.isSameTile(aOldEntry, aStaleEntry)) {
      return true;
    }
    // Empty entries and empty results have no tile timestamp, so request times stand in. Example:
    // old data stamped 1000 and an empty result requested at 1200 give 1200 > 1000, so it is
    // replaced.
    long oldRequestTime = aOldEntry.hasData() ? aOldEntry.getTimestamp().getTime() : aOldEntry.getCreated();
    long newRequestTime = aNewTile != null ? aNewTile.getTimestamp().getTime() : aRequestTime;

    return newRequestTime > oldRequestTime;
  }

  /**
   * Only the data map is searched, with no expiry or stale check.
   */
  public Tile getIfCached(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TileDescriptor aPolicy, Object aRequestData) {
    TileId id = new TileId(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aPolicy, aRequestData);
    synchronized (lock) {
      return tiles.get(id);
    }
  }

  /**
   * Only the data map is searched; empty records stay.
   */
  public Tile removeCached(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TileDescriptor aPolicy, Object aRequestData) {
    TileId id = new TileId(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aPolicy, aRequestData);
    synchronized (lock) {
      return tiles.remove(id);
    }
  }

  /**
   * Invalidates all tiles. This method should be used when no specific tiles can be invalidated
   * well.
   * <p/>
   * Invalidation means that cached tiles are marked for replacement, and empty tiles are not longer
   * used when updating. After a consecutive update, new data can replace the existing data.
   */
  public void invalidateAll() {
    // Empty records are dropped outright. Data stays but is marked stale, so it can still be
    // refreshed through updateTile. The generation bump makes in-flight results get stored as
    // stale.
    synchronized (lock) {
      emptyTiles.clear();
      for (TileCacheEntry entry : tiles.values()) {
        entry.markStale();
      }
      settings = new CacheSettings(settings.generation + 1, settings.maxAge, settings.keepExpired, settings.exceptionHandler);
    }
  }

  /**
   * Invalidates tiles. Calls the filter for every tile id, and removes the empty tiles & marks for replacement
   * the cached tiles when the filter returns {@code true}.
   *
   * @param aFilter The filter to apply.
   */
  protected void invalidate(Filter aFilter) {
    synchronized (lock) {
      // Removing through the iterator is required while iterating the key set.
      Iterator<TileId> iterator = emptyTiles.keySet().iterator();
      while (iterator.hasNext()) {
        TileId tileId = iterator.next();
        if (aFilter.accept(tileId)) {
          iterator.remove();
        }
      }
      for (Map.Entry<TileId, TileCacheEntry> e : tiles.entrySet()) {
        if (aFilter.accept(e.getKey())) {
          e.getValue().markStale();
        }
      }
      settings = new CacheSettings(settings.generation + 1, settings.maxAge, settings.keepExpired, settings.exceptionHandler);
    }
  }

  @Override
  public boolean containsTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aRequestData) {
    TileId id = new TileId(aLevel, aTileX, aTileY, aCoverage, aRequestData);

    TileCacheEntry oldEntry;
    CacheSettings s;

    synchronized (lock) {
      oldEntry = findEntry(id);
      s = settings;
    }

    // A maxAge of 0 always defers to the underlying set. An unexpired empty record answers false.
    // This id has no reference or policy, and those act as wildcards in TileId.equals.
    if (s.maxAge != 0){
      long afterLookupTime = System.currentTimeMillis();
      if (oldEntry != null) {
        if (!isExpired(oldEntry, s.maxAge, afterLookupTime)){
          return oldEntry.hasData();
        }
      }
    }

    return super.containsTile(aCoverage, aLevel, aTileX, aTileY, aRequestData);
  }

  @Override
  public void updateTile(Tile aTile, ExecutionMode aExecutionMode, TileListener aTileListener, Object aRequestData) {
    // aTile must be a CacheEntry produced by this cache, because it is cast below.
    TileId id = new TileId(aTile, aRequestData);

    TileCacheEntry oldEntry;
    CacheSettings s;

    synchronized (lock) {
      oldEntry = findEntry(id);
      s = settings;
    }

    long afterLookupTime = System.currentTimeMillis();

    if (oldEntry != null && !isExpired(oldEntry, s.maxAge, afterLookupTime)) {
      // If the cached entry wraps the same underlying tile, the caller's tile is returned
      // unchanged. Otherwise the caller's tile is marked stale and the cached one is returned.
      CacheEntry selected = pickEntry((CacheEntry) aTile, oldEntry);
      if (selected != null) {
        aTileListener.tileReady((Tile) selected, aRequestData);
      } else {
        aTileListener.tileFailed(aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aTile.getCoverage(), aTile.getReference(),
                             aTile.getTileGrid(), aRequestData, null, null);
      }
      return;
    }

    refreshAsync((CacheEntry) aTile, aExecutionMode, aTileListener, aRequestData, id, afterLookupTime, s.generation);
  }

  @Override
  public Tile updateTile(Tile aTile, Object aRequestData) throws IOException {
    TileId id = new TileId(aTile, aRequestData);
 
    TileCacheEntry oldEntry;
    CacheSettings s;

    synchronized (lock) {
      oldEntry = findEntry(id);
      s = settings;
    }

    long afterLookupTime = System.currentTimeMillis();

    if (oldEntry != null && !isExpired(oldEntry, s.maxAge, afterLookupTime)) {
      return (Tile) pickEntry((CacheEntry) aTile, oldEntry);
    }

    return refreshSync((CacheEntry) aTile, aRequestData, id, afterLookupTime, s.generation);
  }

  /**
   * Returns null when the target is an empty record.
   */
  private CacheEntry pickEntry(CacheEntry aSource, TileCacheEntry aTarget) {
    if (aTarget.hasData()) {
      if (aTarget.getUnderlyingTile() == aSource.getUnderlyingTile()) {
        return aSource;
      } else {
        aSource.markStale();
        return aTarget;
      }
    }
    return null;
  }

  private void refreshAsync(CacheEntry aEntry, ExecutionMode aExecutionMode, TileListener aTileListener,
                            Object aRequestData, TileId aId, long aRequestTime, long aGeneration) {
    CacheTileListener cacheTileListener = new CacheTileListener(this, aId, aTileListener, aRequestTime, aGeneration, aEntry);
    super.updateTile(aEntry.getOriginalTile(), aExecutionMode, cacheTileListener, aRequestData);
  }

  private Tile refreshSync(CacheEntry aEntry, Object aRequestData, TileId aId, long aRequestTime, long aGeneration)
          throws IOException {
    Tile newEntry;
    try {
    newEntry = super.updateTile(aEntry.getOriginalTile(), aRequestData);
    }
    catch( IOException e ) {
      return throwOrReturn(e, storeFailure(aId, aRequestTime, aGeneration, e));
    }
    catch( RuntimeException e ) {
      return throwOrReturn(e, storeFailure(aId, aRequestTime, aGeneration, e));
    }
    return (Tile) storeTile(aId, newEntry, aRequestData, aRequestTime, aGeneration, aEntry);
  }

  /**
   * The type parameter lets one helper rethrow either IOException or RuntimeException with its own
   * type.
   */
  private static <T extends Throwable> Tile throwOrReturn(T aThrowable, TileCacheEntry aStoredEntry) throws T {
    if (aStoredEntry != null) {
      return aStoredEntry.hasData() ? aStoredEntry : null;
    } else {
      throw aThrowable;
    }
  }

  /**
   * Checks whether the given tile is cacheable at all.
   *
   * @param aTile         The (non-null) tile to check.
   * @param aRequestData The request data.
   * @return Whether this tile may be kept in the cache.
   */
  protected boolean isCacheable(Tile aTile, Object aRequestData) {
    return true;
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aGeoReference,
                         TileDescriptor aPolicy, TileListener aTileListener, Object aRequestData) {
    // This wrapper only needs to equal the one passed with the original request. CacheTileListener
    // equality depends on the wrapped listener alone, so the id, times and stale entry are
    // placeholders.
    super.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aPolicy, new CacheTileListener(this, null, aTileListener, -1, -1, null), aRequestData);
  }

  @Override
  public void dispose() {
    clearCache();
    super.dispose();
  }

  @Override
  public void clearCache() {
    synchronized (lock) {
      // Bumping the generation makes results still in flight get stored as stale, so they are
      // refetched on next use.
      settings = new CacheSettings(settings.generation + 1, settings.maxAge, settings.keepExpired, settings.exceptionHandler);
      tiles.clear();
      emptyTiles.clear();
    }
  }
}
