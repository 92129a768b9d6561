package com.luciad.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.tileset.util.TLinEarthLRUMemoryCachingTileSet;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

/**
 * Memory cache in front of a delegate tileset; all tile calls go through an internal LRU cache, so
 * least recently used tiles are evicted when the capacity is reached.
 */
public class TLcdEarthMemoryCachingTileSet extends ALcdEarthTileSetWrapper {

  private final TLinEarthLRUMemoryCachingTileSet cache;

  /**
   * Creates a caching tile set.
   *
   * @param aDelegate The TileSet to wrap.
   * @param aNumCachedTiles The total tile cache capacity.
   */
  public TLcdEarthMemoryCachingTileSet( ILcdEarthTileSet aDelegate,
                                        int aNumCachedTiles ) {
    // The wrapper and the internal cache share the same delegate, so non-overridden wrapper
    // methods still reach that delegate directly.
    super( aDelegate );

    // The anonymous subclass routes the cache's cacheability test to this class, so subclasses
    // overriding isCacheable affect the cache.
    cache = new TLinEarthLRUMemoryCachingTileSet( aDelegate, aNumCachedTiles ) {
      @Override
      protected boolean isCacheable( ALcdEarthTile aTile, Object aContext ) {
        return TLcdEarthMemoryCachingTileSet.this.isCacheable( aTile, aContext );
      }
    };
  }

  @Override
  public void produceTile( ILcdEarthTileSetCoverage aCoverage,
                           int aLevel,
                           long aTileX, long aTileY,
                           ILcdGeoReference aGeoReference,
                           TLcdEarthTileFormat aFormat,
                           TLcdEarthTileOperationMode aMode,
                           ILcdEarthTileSetCallback aCallback,
                           Object aContext ) {
    cache.produceTile( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext );
  }

  @Override
  public ALcdEarthTile produceTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext ) throws IOException {
    return cache.produceTile( aCoverage, aLevel, aX, aY, aGeoReference, aFormat, aContext );
  }

  /**
   * Looks only in the cache and does not ask the delegate.
   */
  public ALcdEarthTile getTileFromCache( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, Object aContext ) {
    return cache.getTileFromCache( aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aContext );
  }

  @Override
  public boolean containsTile( ILcdEarthTileSetCoverage aCoverage, int aLevel, long aX, long aY, Object aContext ) {
    return cache.containsTile( aCoverage, aLevel, aX, aY, aContext );
  }

  @Override
  public void updateTile( ALcdEarthTile aTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext ) {
    cache.updateTile( aTile, aMode, aCallback, aContext );
  }

  @Override
  public ALcdEarthTile updateTile( final ALcdEarthTile aEarthTile, Object aContext ) throws IOException {
    return cache.updateTile( aEarthTile, aContext );
  }

  /**
   * Override this method to influence whether a certain tile / context can be cached.
   * A typical use case can be to disable caching for tiles in a certain coverage.
   *
   * @param aTile the tile
   * @param aContext the context in which the tile was retrieved
   * @return <tt>true</tt> if the tile can go in the cache, <tt>false</tt> otherwise.
   */
  protected boolean isCacheable( ALcdEarthTile aTile, Object aContext ) {
    // By default every tile is cached.
    return true;
  }

  @Override
  public void cancelTile( int aLevel,
                          long aTileX, long aTileY,
                          ILcdEarthTileSetCoverage aCoverage,
                          ILcdGeoReference aGeoReference,
                          TLcdEarthTileFormat aFormat,
                          ILcdEarthTileSetCallback aCallback,
                          Object aContext ) {
    cache.cancelTile( aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext );
  }

  @Override
  public void dispose() {
    // Disposal is left to the cache, which wraps the same delegate.
    cache.dispose();
  }

  /**
   * Clears the cache.
   */
  public void clearCache() {
    cache.clearCache();
  }

  /**
   * Returns the cache size as a number of cacheable tiles.
   *
   * @return the cache size.
   */
  public int getCacheSize() {
    return cache.getCacheSize();
  }

  /**
   * Sets the cache capacity as a certain amount of cacheable tiles.
   *
   * @param listCapacity the cache capacity as a number of cacheable tiles
   */
  public void setCacheSize( int listCapacity ) {
    // Capacity counts tiles, not bytes.
    cache.setCacheSize( listCapacity );
  }

}
