package com.luciad.internal.format.sqlite.geopackage;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileSetCoverage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.reference.ILcdGeoReference;

/**
 * Reports tile sizes and pixel density from the mosaic levels.
 */
class GeoPackageTileSetCoverage extends TLcdEarthTileSetCoverage implements ILcdEarthRasterTileSetCoverage {
  private final ALcdMultilevelImageMosaic dataSource;

  GeoPackageTileSetCoverage(String aName, CoverageType aCoverageType, TLcdEarthTileFormat aDataTypes, ILcdGeoReference aReference,
                            ALcdMultilevelImageMosaic aDataSource) {
    super(aName, aCoverageType, aDataTypes, aReference);

    dataSource = aDataSource;
  }

  public double getPixelDensity(int aLevel) {
    ALcdImageMosaic.Configuration lvl = dataSource.getLevel(aLevel).getConfiguration();
    // Density is the product of the X and Y densities (pixels per unit) of the level grid.
    return (1 / lvl.getPixelSizeX()) * (1 / lvl.getPixelSizeY());
  }

  @Override
  public int getTileWidth(int aLevel) {
    ALcdImageMosaic.Configuration lvl = dataSource.getLevel(aLevel).getConfiguration();
    // A tile spans one column of the level grid; point-sampled tiles hold one sample more.
    return (int) Math.round(lvl.getColumnWidth() / lvl.getPixelSizeX()) + (lvl.getSamplingMode() == ELcdImageSamplingMode.POINT ? 1 : 0);
  }

  @Override
  public int getTileHeight(int aLevel) {
    ALcdImageMosaic.Configuration lvl = dataSource.getLevel(aLevel).getConfiguration();
    return (int) Math.round(lvl.getRowHeight() / lvl.getPixelSizeY()) + (lvl.getSamplingMode() == ELcdImageSamplingMode.POINT ? 1 : 0);
  }
}
