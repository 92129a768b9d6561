package com.luciad.internal.format.sqlite.geopackage;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileSetCoverage;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.reference.ILcdGeoReference;

/**
 * Reports tile sizes and pixel density from the mosaic levels.
 */
class GeoPackageTileSetCoverage extends TLcdEarthTileSetCoverage implements ILcdEarthRasterTileSetCoverage {
  private final ALcdMultilevelImageMosaic dataSource;
  private final ALcdBasicImage sampleTile;

  GeoPackageTileSetCoverage(String aName, CoverageType aCoverageType, TLcdEarthTileFormat aDataTypes, ILcdGeoReference aReference,
                            ALcdMultilevelImageMosaic aDataSource) {
    super(aName, aCoverageType, aDataTypes, aReference);

    dataSource = aDataSource;
    // Decodes tile (0,0) of the first level once at construction; if it is absent, the size
    // getters throw NullPointerException.
    sampleTile = dataSource.getLevel(0).getTile(0, 0);
  }

  public double getPixelDensity(int aLevel) {
    ALcdImageMosaic.Configuration lvl = dataSource.getLevel(aLevel).getConfiguration();
    // Density is the product of the X and Y densities (pixels per unit) of the level grid.
    return (1 / lvl.getPixelSizeX()) * (1 / lvl.getPixelSizeY());
  }

  @Override
  public int getTileWidth(int aLevel) {
    return sampleTile.getConfiguration().getWidth();
  }

  @Override
  public int getTileHeight(int aLevel) {
    return sampleTile.getConfiguration().getHeight();
  }
}
