package com.luciad.earth.tileset.async;

import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.TileListener;
import com.luciad.internal.earth.tiles.BoundedTileCache;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;

/**
 * A {@code CachingTileSet} is a delegating tile set that passes its requests through a bounded tile cache.
 */
public class CachingTileSet extends DelegatingTileSet {

  /**
   * The bounded cache that handles every tile request. This object only forwards to it.
   */
  private final BoundedTileCache delegate2;

  public CachingTileSet(TileSet aTileSet, int aCapacity) {
    super(aTileSet);
    // The cache wraps the given tile set directly. Passing this object lets the cache call this
    // class's shouldCache, so subclasses can filter what is stored.
    delegate2 = new CachingTileSetDelegate(this, aTileSet, aCapacity);
  }

  @Override
  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor,
                          ExecutionMode executionMode, final TileListener aCallback, Object aContext) {
    delegate2.produceTile(aCoverage, aLevel, aTileX, aTileY, aTileReference, aTileDescriptor, executionMode, aCallback, aContext);
  }

  @Override
  public Tile produceTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor,
                          Object aContext) throws IOException {
    return delegate2.produceTile(aCoverage, aLevel, aTileX, aTileY, aTileReference, aTileDescriptor, aContext);
  }

  /**
   * Delegates to the cache to get the given tile.
   *
   * @param aCoverage The coverage of the requested tile.
   * @param aLevel The level of the requested tile.
   * @param aTileX The tile column of the requested tile.
   * @param aTileY The tile row of the requested tile.
   * @param aTileReference The reference in which the tile is required.
   * @param aTileDescriptor The format in which the tile is required.
   * @param aContext Application specific context.
   * @return The cached tile.
   */
  public Tile produceTileDirect(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor,
                                Object aContext) {
    // Served by the cache's getCachedTile instead of the produceTile path used by the other
    // methods.
    return delegate2.getCachedTile(aCoverage, aLevel, aTileX, aTileY, aTileReference, aTileDescriptor, aContext);
  }

  @Override
  public boolean containsTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aContext) {
    return delegate2.containsTile(aCoverage, aLevel, aTileX, aTileY, aContext);
  }

  @Override
  public void updateTile(Tile aTile, ExecutionMode executionMode, TileListener aListener, Object aContext) {
    delegate2.updateTile(aTile, executionMode, aListener, aContext);
  }

  @Override
  public Tile updateTile(Tile aTile, Object aContext) throws IOException {
    return delegate2.updateTile(aTile, aContext);
  }


  /**
   * Tells whether the given tile should be cached or not. This implementation returns always {@code true}.
   *
   * @return {@code true} if the given tile should be cached; {@code false} if it should not.
   */
  protected boolean shouldCache(Tile aTile, Object aContext) {
    // Override point. The cache consults it through CachingTileSetDelegate for each tile it could
    // store.
    return true;
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aTileReference, TileDescriptor aTileDescriptor,
                         TileListener aListener, Object aContext) {
    delegate2.cancelTile(aLevel, aTileX, aTileY, aCoverage, aTileReference, aTileDescriptor, aListener, aContext);
  }

  @Override
  public void dispose() {
    delegate2.dispose();
  }

  /**
   * Clear the tile cache
   */
  @Override
  public void clearCache() {
    delegate2.clearCache();
  }

  public int getMaxSize() {
    return delegate2.getCapacity();
  }

  public void setMaxSize(int aMaxSize) {
    // Changes the capacity of the live cache. Tiles already cached stay under the cache's own
    // rules.
    delegate2.setCapacity(aMaxSize);
  }
}
