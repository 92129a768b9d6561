/*
 * A terrain source backed either by a tile set, whose bounds and raster coverage give its extent
 * and density, or by fixed bounds and a fixed pixel density. Each constructor reruns updateBounds
 * once its own fields are set, and getModelBounds and getPixelDensity then read those fields. Only
 * the fixed-density form reports elevation as available.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.metadata.b;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;

/**
 * Terrain source that wraps a tile set, or a fixed pixel density with fixed bounds.
 *
 */
class TileSetTerrainSource extends TerrainSourceBase implements TerrainMetadata {

  private final ILcdEarthTileSet tileSet;
  private final boolean fixedDensity;
  private final ILcdEarthRasterTileSetCoverage tileCoverage;
  private final double fixedPixelDensity;
  private final ILcdBounds fixedBounds;

  TileSetTerrainSource(String aSourceName, ILcdModel aModel, ILcdEarthTileSet aTileSet, com.luciad.reference.ILcdGeoReference aMapReference, ILcdBounds aWorldBounds, ILcdEarthRasterTileSetCoverage aCoverage) {
    super(aSourceName, aModel, aMapReference, aWorldBounds);
    tileSet = aTileSet;
    fixedDensity = false;
    tileCoverage = aCoverage;
    fixedPixelDensity = Double.NaN;
    fixedBounds = null;
    // The base constructor already ran updateBounds while these final fields were still unset, so
    // getModelBounds returned null and world bounds were used; this call recomputes them with the
    // real fields.
    updateBounds();
  }

  public TileSetTerrainSource(String aSourceName, ILcdModel aModel, ILcdBounds aBounds, ILcdEarthTileSet aSet,
                              com.luciad.reference.ILcdGeoReference aMapReference, ILcdBounds aWorldBounds) {
    super(aSourceName, aModel, aMapReference, aWorldBounds);
    tileSet = aSet;
    fixedDensity = false;
    fixedPixelDensity = Double.NaN;
    tileCoverage = null;
    fixedBounds = aBounds;
    updateBounds();
  }

  TileSetTerrainSource(String aSourceName, ILcdModel aModel, double aPixelDensityAtScreenCenter, ILcdBounds aBounds, com.luciad.reference.ILcdGeoReference aMapReference, ILcdBounds aWorldBounds) {
    super(aSourceName, aModel, aMapReference, aWorldBounds);
    fixedDensity = true;
    fixedBounds = aBounds;
    fixedPixelDensity = aPixelDensityAtScreenCenter;
    tileSet = null;
    tileCoverage = null;
    updateBounds();
  }

  @Override
  protected ILcdBounds getModelBounds() {
    ILcdBounds modelBounds;
    // Fixed bounds take priority over the tile set's bounds; with neither, null makes updateBounds
    // use world bounds.
    if (fixedBounds != null) {
      modelBounds = fixedBounds;
    } else if (tileSet != null) {
      modelBounds = tileSet.getBounds();
    } else {
      modelBounds = null;
    }
    return modelBounds;
  }

  @Override
  public double getPixelDensity() {
    if (fixedDensity) {
      // The fixed density is scaled like the others: a density of 10 with a pixel scale of 5 gives
      // 50.
      return getPixelScale() * fixedPixelDensity;
    }
    // Uses tileCoverage or, when the constructor taking explicit bounds left it null, the first
    // raster coverage of the tile set.
    ILcdEarthRasterTileSetCoverage coverage = tileCoverage;
    for (int i = 0; coverage == null && i < tileSet.getTileSetCoverageCount(); i++) {
      if (tileSet.getTileSetCoverage(i) instanceof ILcdEarthRasterTileSetCoverage) {
        coverage = (ILcdEarthRasterTileSetCoverage) tileSet.getTileSetCoverage(i);
      }
    }
    // Uses the density of the coverage at the tile set's last level, index getLevelCount() - 1.
    return getPixelScale() * coverage.getPixelDensity(tileSet.getLevelCount() - 1);
  }

  @Override
  public boolean isElevationAvailable() {
    return fixedDensity;
  }

  @Override
  public int compareTo(Object aObject) {
    // Unlike the base class, any object not of type b compares as less than this source, returning
    // 1; for type b, the higher pixel density sorts later.
    if (aObject instanceof b) {
      //aObject is metadata instance
      double aDouble = ((b)aObject).getPixelDensity();
      double bDouble = this.getPixelDensity();
      if (bDouble == aDouble) {
        return 0;
      }
      return (bDouble > aDouble) ? 1 : -1;
    } else {
      //no metadata instance
      return 1;
    }
  }
}
