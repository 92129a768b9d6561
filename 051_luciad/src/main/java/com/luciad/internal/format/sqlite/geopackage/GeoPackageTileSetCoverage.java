package com.luciad.internal.format.sqlite.geopackage;

import com.luciad.raster.MultilevelRaster;
import com.luciad.raster.RasterLevel;
import com.luciad.raster.RasterTile;
import com.luciad.earth.tileset.BasicTileSetCoverage;
import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.PixelDensityCoverage;
import com.luciad.earth.tileset.TileDataFormat;
import com.luciad.reference.ILcdGeoReference;

/**
 * Reports tile sizes and pixel density from the raster levels.
 */
class GeoPackageTileSetCoverage extends BasicTileSetCoverage implements PixelDensityCoverage {
  private final MultilevelRaster dataSource;
  private final RasterTile sampleTile;

  GeoPackageTileSetCoverage(String aName, CoverageType aCoverageType, TileDataFormat aDataTypes, ILcdGeoReference aReference,
                            MultilevelRaster aDataSource) {
    super(aName, aCoverageType, aDataTypes, aReference);

    dataSource = aDataSource;
    // Decodes tile (0,0) of the first level once at construction; if it is absent, the size
    // getters throw NullPointerException.
    sampleTile = dataSource.getLevel(0).getTile(0, 0);
  }

  public double getPixelDensity(int aLevel) {
    RasterLevel lvl = dataSource.getLevel(aLevel);
    // Density is the product of the X and Y densities of the level grid.
    return lvl.getGridInfo().getDensityX() * lvl.getGridInfo().getDensityY();
  }

  @Override
  public int getTileWidth(int aLevel) {
    return sampleTile.getRaster().getWidth();
  }

  @Override
  public int getTileHeight(int aLevel) {
    return sampleTile.getRaster().getHeight();
  }
}
