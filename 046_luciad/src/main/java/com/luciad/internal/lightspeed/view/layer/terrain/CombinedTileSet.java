/*
 * Builds a composite tile set from an elevation source and a terrain texturing source, each
 * wrapped in its own cache that a listener clears when the source reports a change. The
 * composite's grid comes from the primary source, and the accessors and view registration pass
 * through to the two sources.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.support.CompositeTileSet;
import com.luciad.internal.earth.tileset.support.CachingTileSet;
import com.luciad.internal.earth.tileset.support.TileSetWrapper;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

/** The actual tile set that creates combined Lightspeed terrain. */
class CombinedTileSet extends CompositeTileSet {

  /** Primary tile source. */
  private final CombinedElevationLayer primarySource;
  /** Secondary tile source. */
  private final CombinedTerrainTileSet secondarySource;

  /** Creates a combined tile set for the given elevation source and terrain texturing. */
  CombinedTileSet(CombinedElevationLayer primarySource, CombinedTerrainTileSet secondarySource) {
    // Bounds, level count and level-0 row and column counts are taken only from the primary
    // source, so the composite grid follows it.
    super(
        primarySource.getBounds(),
        primarySource.getLevelCount(),
        primarySource.getTileRowCount(0),
        primarySource.getTileColumnCount(0)
    );

    // Both fields are assigned before the cached tile sets are created, because
    // createCachedTileSet hands this object to a listener.
    this.primarySource = primarySource;
    this.secondarySource = secondarySource;

    // The primary is added first and the secondary second, each under its own source's data type.
    addTileSet(createCachedTileSet(primarySource), primarySource.getDataType());
    addTileSet(createCachedTileSet(secondarySource), secondarySource.getDataType());
  }

  /** Wraps the source in a cache that is cleared whenever the source changes. */
  private ILcdEarthTileSet createCachedTileSet(TerrainTileSet2 source) {
    // The cache sits on a TileSetWrapper rather than directly on the source, so the listener can
    // both clear the cache and reset the wrapper.
    CachingTileSet cached = new CachingTileSet(new TileSetWrapper(source));
    // Each change event from the source triggers CacheResetListener.refresh, which empties this
    // cache and resets its wrapper, so tiles the cache served from the old data are dropped.
    source.addTileSetListener(new CacheResetListener(this, cached));
    return cached;
  }

  public CombinedElevationLayer getPrimarySource() {
    return primarySource;
  }

  public CombinedTerrainTileSet getSecondarySource() {
    return secondarySource;
  }

  public int getPrimaryLevelLimit() {
    return primarySource.getLevelLimit();
  }

  public int getSecondaryLevelLimit() {
    return secondarySource.getLevelLimit();
  }

  public boolean isPrimaryVisible(CachedRasterLayer raster) {
    return primarySource.isVisible(raster);
  }

  public boolean isSecondaryVisible(CachedRasterLayer raster) {
    return secondarySource.isVisible(raster);
  }

  /**
   * Registers with the secondary source before the primary, and unregisterView uses the same
   * order.
   */
  public void registerView(ILspView view) {
    secondarySource.registerView(view);
    primarySource.registerView(view);
  }

  public void unregisterView(ILspView view) {
    secondarySource.unregisterView(view);
    primarySource.unregisterView(view);
  }
}
