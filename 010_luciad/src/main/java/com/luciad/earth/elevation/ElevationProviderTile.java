package com.luciad.earth.elevation;

import com.luciad.earth.util.ElevationProvider;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Tree structure for uniform elevation grids.
 */
public class ElevationProviderTile extends TerrainModel {

  /**
   * May be null: AssetElevationTileSet builds its root tile without one. sampleHeight calls it
   * with no null check, so it must be set before any sample is taken.
   */
  private ElevationProvider elevationProvider;

  /**
   * Constructs an ElevationProviderTile without geoReference.
   *
   * @param bounds            the bounds containing this model
   * @param elevationProvider the elevationProvider used to sample the elevation of this tile
   * @param levelCount        the number of quad tree levels including level 0
   * @param rowColumnCount    one dimension of the size in number of values for each level
   */
  public ElevationProviderTile(ILcdBounds bounds, ElevationProvider elevationProvider, int levelCount, int rowColumnCount) {
    // Each constructor passes the grid layout to TerrainModel unchanged and only adds the
    // provider.
    super(bounds, levelCount, rowColumnCount);

    setElevationProvider(elevationProvider);
  }

  /**
   * Constructs an ElevationProviderTile without geoReference.
   *
   * @param bounds            the bounds containing this model
   * @param elevationProvider the elevationProvider used to sample the elevation of this tile
   * @param levelCount        the number of quad tree levels including level 0
   * @param columnCount       one dimension of the size in number of values for each level
   * @param rowCount          the other dimension of the size in number of values for each level
   */
  public ElevationProviderTile(ILcdBounds bounds, ElevationProvider elevationProvider, int levelCount, int columnCount, int rowCount) {
    super(bounds, levelCount, columnCount, rowCount);

    setElevationProvider(elevationProvider);
  }

  /**
   * Constructs an ElevationProviderTile at the given block coordinates.
   *
   * @param bounds            the bounds containing this model
   * @param elevationProvider the elevationProvider used to sample the elevation of this tile
   * @param levelCount        the number of quad tree levels including level 0. These are however also grouped together in blocks
   * @param rowColumnCount    one dimension of the size in number of values for each level
   * @param x                 x coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   * @param y                 y coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   */
  public ElevationProviderTile(ILcdBounds bounds, ElevationProvider elevationProvider, int levelCount, long x, long y, int rowColumnCount) {
    super(bounds, levelCount, x, y, rowColumnCount);

    setElevationProvider(elevationProvider);
  }

  /**
   * Constructs an ElevationProviderTile at the given block coordinates.
   *
   * @param bounds            the bounds containing this model
   * @param elevationProvider the elevationProvider used to sample the elevation of this tile
   * @param levelCount        the number of quad tree levels including level 0. These are however also grouped together in blocks
   * @param columnCount       one dimension of the size in number of values for each level
   * @param rowCount          the other dimension of the size in number of values for each level
   * @param x                 x coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   * @param y                 y coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   */
  public ElevationProviderTile(ILcdBounds bounds, ElevationProvider elevationProvider, int levelCount, long x, long y, int columnCount, int rowCount) {
    super(bounds, levelCount, x, y, columnCount, rowCount);

    setElevationProvider(elevationProvider);
  }

  /**
   * Constructs an ElevationProviderTile with a specified geoReference.
   *
   * @param reference         the GeoReference of this model
   * @param bounds            the bounds containing this model
   * @param elevationProvider the elevationProvider used to sample the elevation of this tile
   * @param levelCount        the number of quad tree levels including level 0. These are however also grouped together in blocks
   * @param columnCount       one dimension of the size in number of values for each level
   * @param rowCount          the other dimension of the size in number of values for each level
   * @param x                 x coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   * @param y                 y coordinate for use with blocks. This is the left upper coordinate in number of blocks.
   */
  public ElevationProviderTile(ILcdBounds bounds, ElevationProvider elevationProvider, int levelCount, long x, long y, int columnCount, int rowCount, ILcdGeoReference reference) {
    super(bounds, levelCount, x, y, columnCount, rowCount, reference);

    setElevationProvider(elevationProvider);
  }

  public ElevationProvider getElevationProvider() {
    return elevationProvider;
  }

  /**
   * The provider can be swapped after construction. Later samples use the new one.
   */
  public void setElevationProvider(ElevationProvider elevationProvider) {
    this.elevationProvider = elevationProvider;
  }

  /**
   * The level's pixel density is passed as the scale. The point and reference are passed through
   * unchanged.
   */
  @Override
  double sampleHeight(ILcdPoint pwSpherical, ILcdGeoReference spherical, double levelPixelDensity) {
    return elevationProvider.getElevationAtScale(pwSpherical, spherical, levelPixelDensity);
  }
}
