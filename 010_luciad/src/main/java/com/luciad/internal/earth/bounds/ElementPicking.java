/*
 * Estimates one density per level of detail for a layer and a query box. For a tile set, a density
 * coverage is looked up by trying three coverage types in turn, and each level's pixel density is
 * rescaled by the ratio of the tile set's model area to its transformed view area. Any other layer
 * goes to RasterDensityUtil.
 */
package com.luciad.internal.earth.bounds;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;
import com.luciad.internal.format.raster.RasterDensityUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.model.ModelRect;
import com.luciad.shape.model.ModelShape;
import com.luciad.transformation.BoundsTransformation;
import com.luciad.transformation.Transformation;
import com.luciad.util.ViewException;

public class ElementPicking {

  /**
   * A tile set whose bounds do not fully contain the box, or whose level densities fail, yields
   * null; it never falls back to the raster path.
   */
  public static double[] computeDensities(Object layer, ILcdBounds box, Object transformation) {
    if (layer instanceof TileSet) {
      TileSet tileSet = (TileSet) layer;
      if (tileSet.getBounds().contains2D(box)) {
        double[] densities = computeLevelDensities(tileSet, transformation);
        if (densities != null) {
          return densities;
        }
      }
    } else {
      return RasterDensityUtil.computeDensities(layer, box, transformation);
    }
    return null;
  }


  private static double[] computeLevelDensities(TileSet tileSet, Object transformation) {
    if (hasDensityCoverage(tileSet)) {
      try {
        int levelCount = tileSet.getLevelCount();
        double[] densities = new double[levelCount];
        for (int i = 0; i < densities.length; i++) {
          densities[i] = computeLevelDensity(tileSet, i, transformation);
        }
        return densities;

      } catch (ViewException e) {
        return null;
      }
    } else {
      return null;
    }
  }

  private static boolean hasDensityCoverage(TileSet tileset) {
    return tileset.getTileSetCoverageCount() > 0 &&
           findDensityCoverage(tileset) != null;
  }

  private static FeatureCoverage findDensityCoverage(TileSet tileset) {
    FeatureCoverage coverage = CoverageFinder.findCoverage(tileset, CoverageFinder.IMAGE_TYPE, null, null);
    if (coverage == null) {
      coverage = CoverageFinder.findCoverage(tileset, CoverageFinder.FALLBACK_TYPE, null, null);
    }
    if (coverage == null) {
      coverage = CoverageFinder.findCoverage(tileset, CoverageFinder.LAST_FALLBACK_TYPE, null, null);
    }
    return coverage;
  }

  private static double computeLevelDensity(TileSet tileSet, int level, Object transformation) throws ViewException {
    FeatureCoverage coverage = findDensityCoverage(tileSet);
    if (coverage == null) {
      throw new ViewException();
    }
    ILcdBounds geoBounds = tileSet.getBounds();
    ModelShape viewBounds = new ModelRect();
    if (transformation instanceof BoundsTransformation) {
      ((BoundsTransformation) transformation).transformBounds(geoBounds, viewBounds);
    } else {
      ((Transformation) transformation).transformBounds(geoBounds, viewBounds);
    }
    // A pixel density of 4 on a 10 x 10 model box shown as 5 x 5 gives sqrt(4 * 100 / 25) = 4. A
    // zero-sized view box gives Infinity or NaN. The transformation must be a BoundsTransformation
    // or a Transformation, or the cast fails.
    return Math.sqrt(coverage.getPixelDensity(level) * (geoBounds.getWidth() * geoBounds.getHeight()) /
                     (viewBounds.getWidth() * viewBounds.getHeight()));
  }
}
