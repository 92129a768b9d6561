package com.luciad.earth.tileset.raster;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.util.TLcdCache;

/**
 * <p> This class provides a wrapper for a tile set, turning it in an {@link com.luciad.format.raster.ILcdMultilevelRaster}.
 * Since this is a tile set multilevel raster, a particular raster coverage must be selected in order to get to the
 * actual raster data. Subclasses create the raster for each level of the tile set.</p>
 * <p>This class also provides a basic {@link com.luciad.util.TLcdCache} implementation. This cache can be used to
 * store expensive to create objects.</p>
 *
 * @see com.luciad.format.raster.ILcdMultilevelRaster
 */
public abstract class ALcdEarthTileSetMultilevelRaster extends ALcdEarthTileSetWrapper implements ILcdMultilevelRaster {

  private ILcdEarthTileSetCoverage rasterCoverage;
  private TLcdCache cache;
  private ILcdRaster[] rasters;

  protected ALcdEarthTileSetMultilevelRaster(ILcdEarthTileSet aTileSet) {
    this(aTileSet, null);
  }

  /**
   * Creates a new raster, using the provided tile set and raster coverage to retrieve its raster data.
   *
   * @param aTileSet       the tile set wrapped by this raster.
   * @param aCoverage      the tile set coverage to use as the raster, or null to use the first valid coverage.
   */
  protected ALcdEarthTileSetMultilevelRaster(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage) {
    super(aTileSet);
    if (aCoverage == null) {
      // A null coverage means use the first coverage the subclass accepts; this throws if none
      // qualifies.
      rasterCoverage = findValidCoverage(aTileSet);
    } else if (isValidRasterCoverage(aCoverage)) {
      rasterCoverage = aCoverage;
    } else {
      throw new IllegalArgumentException("not a valid raster coverage: " + aCoverage);
    }
    this.cache = new TLcdCache();
    // The array is sized once, so levels added to the delegate later get no raster.
    this.rasters = new ILcdRaster[getDelegateTileSet().getLevelCount()];
    for (int i = 0; i < rasters.length; i++) {
      // This calls the subclass's createRaster from the constructor, before any field the subclass
      // declares has been initialised.
      rasters[i] = createRaster(i);
    }
  }

  /**
   * Finds a valid raster coverage in the provided tile set. In order to find a valid coverage,
   * {@link #isValidRasterCoverage(com.luciad.earth.tileset.ILcdEarthTileSetCoverage)} needs to return true.
   *
   * @param aTileSet the tile set containing the coverages.
   *
   * @return a valid raster coverage in the provided tile set.
   * @throws IllegalArgumentException when no valid coverage is found in the tile set.
   */
  private ILcdEarthTileSetCoverage findValidCoverage(ILcdEarthTileSet aTileSet) throws IllegalArgumentException {
    // Scans coverages by index order, and the first match wins.
    for (int i = 0; i < aTileSet.getTileSetCoverageCount(); i++) {
      if (isValidRasterCoverage(aTileSet.getTileSetCoverage(i))) {
        return aTileSet.getTileSetCoverage(i);
      }
    }
    throw new IllegalArgumentException("no valid raster coverage found");
  }

  /**
   * Returns which coverage in this raster's tile set is used as the raster.
   *
   * @return the coverage to use as the raster.
   */
  public ILcdEarthTileSetCoverage getRasterTileSetCoverage() {
    return rasterCoverage;
  }

  public ILcdEarthTileSet getRasterTileSet() {
    return getDelegateTileSet();
  }

  /**
   * Determines whether the given coverage is a valid coverage to use as a raster.
   *
   * @param aCoverage the coverage to check.
   *
   * @return true if the coverage is a valid raster, false otherwise.
   */
  protected abstract boolean isValidRasterCoverage(ILcdEarthTileSetCoverage aCoverage);

  /**
   * Creates the raster for the given level.
   *
   * @param aLevel the level to create a raster for.
   *
   * @return a {@link com.luciad.format.raster.ILcdRaster} containing the requested level of this raster.
   */
  protected abstract ILcdRaster createRaster(int aLevel);

  @Override
  public int getRasterCount() {
    // Reads the delegate's current level count, which can differ from the size of the raster array
    // filled at construction.
    return getDelegateTileSet().getLevelCount();
  }

  @Override
  public ILcdRaster getRaster(int i) {
    // Returns the raster built at construction, without recreating it.
    return rasters[i];
  }

  @Override
  public void insertIntoCache(Object aKey, Object aValue) {
    cache.insertIntoCache(aKey, aValue);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    return cache.removeCachedObject(aKey);
  }

  @Override
  public void clearCache() {
    cache.clearCache();
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache.getCachedObject(aKey);
  }
}
