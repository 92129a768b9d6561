/*
 * Raster asset backed either by an earth tile set or, in the fixed-density constructor, only by
 * explicit bounds and a density. getModelBounds replaces the base model-derived bounds with the
 * explicit bounds or the tile set's bounds. getPixelDensity scales either the fixed density or the
 * finest tile set level's density by the relative density from updateBounds.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.metadata.ILcdEarthRasterAsset;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

class TileSetTerrainAsset extends ModelTerrainAsset implements TerrainRasterAsset {
  private final ILcdEarthTileSet tileSet;
  private final boolean fixedDensity;
  private final ILcdEarthRasterTileSetCoverage tileSetCoverage;
  private final double fPixelDensity;
  /**
   * Shadows the base class bounds field; it is the source for getModelBounds, not the transformed
   * result.
   */
  private final ILcdBounds bounds; //This set of bounds is explicitly set.

  TileSetTerrainAsset(String aSourceName, ILcdModel aModel, ILcdEarthTileSet aTileSet, ILcdGeoReference aTargetModelReference, ILcdBounds aDefaultBounds, ILcdEarthRasterTileSetCoverage aTilesetCoverage) {
    super(aSourceName, aModel, aTargetModelReference, aDefaultBounds);
    tileSet = aTileSet;
    fixedDensity = false;
    tileSetCoverage = aTilesetCoverage;
    fPixelDensity = Double.NaN;
    bounds = null;
    // Needed because the base constructor already ran updateBounds while tileSet and bounds were
    // still null, which left the default bounds and an infinite relative density.
    updateBounds();
  }

  public TileSetTerrainAsset(String aSourceName, ILcdModel aModel, ILcdBounds aBounds, ILcdEarthTileSet aTileSet, ILcdGeoReference aTargetModelReference, ILcdBounds aDefaultBounds) {
    super(aSourceName, aModel, aTargetModelReference, aDefaultBounds);
    tileSet = aTileSet;
    fixedDensity = false;
    fPixelDensity = Double.NaN;
    tileSetCoverage = null;
    bounds = aBounds;
    updateBounds();
  }

  //Fixed density asset without a tile set.
  TileSetTerrainAsset(String aSourceName, ILcdModel aModel, double aPixelDensity, ILcdBounds aBounds, ILcdGeoReference aTargetModelReference, ILcdBounds aDefaultBounds) {
    super(aSourceName, aModel, aTargetModelReference, aDefaultBounds);
    fixedDensity = true;
    bounds = aBounds;
    fPixelDensity = aPixelDensity;
    tileSet = null;
    tileSetCoverage = null;
    updateBounds();
  }

  @Override
  protected ILcdBounds getModelBounds() {
    // Explicit bounds take precedence over the tile set's bounds.
    if (bounds != null) {
      return bounds;
    }
    if (tileSet != null) {
      return tileSet.getBounds();
    }
    return null;
  }

  @Override
  public double getPixelDensity() {
    if (fixedDensity) {
      return getRelativePixelDensity() * fPixelDensity;
    }
    // Uses the density of the last tile set level, from tileSetCoverage or, when the constructor
    // that takes explicit bounds left it null, from the first raster coverage of the tile set.
    ILcdEarthRasterTileSetCoverage coverage = tileSetCoverage;
    for (int i = 0; coverage == null && i < tileSet.getTileSetCoverageCount(); i++) {
      if (tileSet.getTileSetCoverage(i) instanceof ILcdEarthRasterTileSetCoverage) {
        coverage = (ILcdEarthRasterTileSetCoverage) tileSet.getTileSetCoverage(i);
      }
    }
    return getRelativePixelDensity() * coverage.getPixelDensity(tileSet.getLevelCount() - 1);
  }

  @Override
  public boolean isTerrainAsset() {
    // Only the fixed-density constructor yields a terrain asset.
    return fixedDensity;
  }

  @Override
  public int compareTo(Object o) {
    // Unlike the base version, any non-raster object yields 1 and no hash comparison occurs; e.g.
    // density 2.0 against 1.0 gives 1.
    if (o instanceof ILcdEarthRasterAsset) {
      ILcdEarthRasterAsset earthRasterAsset = (ILcdEarthRasterAsset) o;
      double density = earthRasterAsset.getPixelDensity();
      if (getPixelDensity() == density) {
        return 0;
      } else if (getPixelDensity() > density) {
        return 1;
      } else {
        return -1;
      }
    }
    return 1;
  }
}
