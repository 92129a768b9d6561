/*
 * Serves tiles from an editable cache tile set first and falls back to the wrapped delegate on a
 * miss, writing each newly loaded or changed tile into the cache. The synchronous path asks the
 * cache, then the delegate. The callback path starts at the cache, and on a miss
 * CachingTileSetCallback re-issues the request to the delegate with itself as the callback.
 * Additions are counted under a lock and the cache is committed once per commitInterval additions.
 * IOExceptions from cache writes are logged instead of thrown, so tiles still reach the caller.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthEditableTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Tile set wrapper which caches tiles to disk. Each tile access will be written
 * to a cache tile set, which is an editable tile set. When a new produce operation
 * is received, it will first lookup the tile from the cache. If not found, it
 * will add the newly loaded tile to the cache.
 */
public class TLinEarthDiskCachingTileSet extends ALcdEarthTileSetWrapper {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinEarthDiskCachingTileSet.class);

  private ILcdEarthEditableTileSet cacheTileSet;

  // commit handling:
  private int pendingTileCount;
  /**
   * The cache is committed after this many additions: the 10000th addition triggers a commit and
   * resets the count to 0.
   */
  private int commitInterval = 10000;

  public TLinEarthDiskCachingTileSet(ILcdEarthTileSet aDelegate, ILcdEarthEditableTileSet aCacheEditableSet) {
    super(aDelegate);
    cacheTileSet = aCacheEditableSet;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // The operation mode is kept in the callback so that a cache miss can repeat the request on
    // the delegate with the same mode.
    cacheTileSet.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, new CachingTileSetCallback(aMode, aCallback), aContext);
  }

  @Override
  public ALcdEarthTile produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext) throws IOException {
    ALcdEarthTile tile = cacheTileSet.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
    if (tile == null) {
      // On a cache miss the delegate is asked, and only a non-null result is written to the cache.
      tile = super.produceTile(aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext);
      if (tile != null) {
        addToCache(tile, aContext);
      }
    }
    return tile;
  }

  @Override
  public void updateTile(ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // The update callback writes changed tiles to the cache and drops the old entry when the
    // update fails.
    super.updateTile(aTile, aMode, new CachingUpdateCallback(aMode, aCallback, aTile), aContext);
  }

  @Override
  public ALcdEarthTile updateTile(ALcdEarthTile aEarthTile, Object aContext) throws IOException {
    ALcdEarthTile tile = super.updateTile(aEarthTile, aContext);
    // The same instance back means the tile is unchanged and the cache already holds it. Null
    // means the tile is gone, so its stale entry is removed.
    if (tile != aEarthTile) {
      if (tile != null) {
        addToCache(tile, aContext);
      } else {
        removeFromCache(aEarthTile, aContext);
      }
    }
    return tile;
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // A pending request may sit in either the cache or the delegate, so both are cancelled. The
    // new callbacks match the originals because equality depends only on the delegate callback.
    cacheTileSet.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, new CachingTileSetCallback(null, aCallback), aContext);
    super.cancelTile(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, new CachingTileSetCallback(null, aCallback), aContext);
  }

  @Override
  public void dispose() {
    super.dispose();
    cacheTileSet.dispose();
  }

  private void addToCache(ALcdEarthTile aEarthTile, Object aContext) {
    try {
      cacheTileSet.addTile(aEarthTile, aContext);
      boolean doCommit;
      // Only the thread whose addition reaches the threshold commits, and it does so outside the
      // lock, so other additions are not held up by the commit.
      synchronized (this) {
        pendingTileCount++;
        doCommit = pendingTileCount >= commitInterval;
        if (doCommit) {
          pendingTileCount = 0;
        }
      }
      if (doCommit) {
        cacheTileSet.commit();
      }
    } catch (IOException e) {
      sLogger.error("An error occurred while adding a tile to the disk cache", e);
    }
  }

  private void removeFromCache(ALcdEarthTile aTile, Object aContext) {
    try {
      cacheTileSet.removeTile(aTile, aContext);
    } catch (IOException e) {
      sLogger.error("An error occurred while removing a tile from the disk cache", e);
    }
  }

  /**
   * Each instance serves one request and switches from the cache phase to the delegate phase at
   * most once, so it must not be shared between requests.
   */
  private class CachingTileSetCallback implements ILcdEarthTileSetCallback {
    private final TLcdEarthTileOperationMode mode;
    private final ILcdEarthTileSetCallback delegate;

    private boolean fromCache = true;

    public CachingTileSetCallback(TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aDelegate) {
      mode = aMode;
      delegate = aDelegate;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // Tiles that came from the cache are not written back to it.
      if (!fromCache) {
        addToCache(aEarthTile, aContext);
      }
      delegate.tileAvailable(aEarthTile, aContext);
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      // The first failure is treated as a cache miss and the request moves to the delegate; a
      // failure after that is reported to the caller.
      if (fromCache) {
        // Request the tile from the base tile set.
        fromCache = false;
        TLinEarthDiskCachingTileSet.super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, mode, this, aContext);
      } else {
        delegate.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, aReason, aException);
      }
    }

    public TLcdEarthTileOperationMode getMode() {
      return mode;
    }

    public ILcdEarthTileSetCallback getDelegate() {
      return delegate;
    }

    public boolean isFromCache() {
      return fromCache;
    }

    public void setFromCache(boolean aFromCache) {
      fromCache = aFromCache;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      // Equality depends on the delegate alone, so a callback created in cancelTile matches the
      // one used to produce the tile.
      if (o == null || !(o instanceof CachingTileSetCallback)) return false;

      CachingTileSetCallback that = (CachingTileSetCallback) o;

      if (!delegate.equals(that.delegate)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      return delegate.hashCode();
    }
  }

  private class CachingUpdateCallback extends CachingTileSetCallback {
    private final ALcdEarthTile oldTile;

    public CachingUpdateCallback(TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aDelegate, ALcdEarthTile aOldTile) {
      super(aMode, aDelegate);
      // Starts in the delegate phase, so any failure is reported at once instead of starting a
      // fallback request.
      setFromCache(false);
      oldTile = aOldTile;
    }

    @Override
    public void tileAvailable(ALcdEarthTile aEarthTile, Object aContext) {
      // An unchanged tile is already cached, so only a new instance is written.
      if (aEarthTile != oldTile) {
        addToCache(aEarthTile, aContext);
      }
      getDelegate().tileAvailable(aEarthTile, aContext);
    }

    @Override
    public void tileNotAvailable(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext, String aReason, Exception aException) {
      // The update failed, so the old tile's cache entry is removed before the caller is told.
      removeFromCache(oldTile, aContext);
      getDelegate().tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, aReason, aException);
    }
  }
}
