/*
 * Estimates how many tiles a set of dataset metadata needs by assigning each metadata to the
 * best-matching coverage among the configured bounds and picking its deepest tile level from pixel
 * densities. TileCoverage does the counting: it calls levelFor per metadata, collects tile ranges
 * per level and sums their areas, while this class chooses which metadata to feed it. The metadata
 * model and bounds must be set, through the constructor or the setters, before any size is
 * requested.
 */
package com.luciad.internal.earth.metadata.size;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.metadata.PixelDensityMetadata;
import com.luciad.model.ILcdModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

public class CoverageSizeEstimator extends TileCoverage {

  public static final int LARGE_FACTOR = 3500;
  public static final int SMALL_FACTOR = 850;

  private Collection<? extends TileSetCoverage> bounds;
  private ILcdModel metadataModel;

  public CoverageSizeEstimator() {
    super();
  }

  public CoverageSizeEstimator(TileSet model, Collection<? extends TileSetCoverage> bounds,
                                  ILcdModel metadataModel) {
    super(model);
    this.bounds = bounds;
    this.metadataModel = metadataModel;
  }

  public Collection<? extends TileSetCoverage> getBounds() {
    return bounds;
  }

  public void setBounds(Collection<? extends TileSetCoverage> bounds) {
    this.bounds = bounds;
  }

  public ILcdModel getMetadataModel() {
    return metadataModel;
  }

  public void setMetadataModel(ILcdModel model) {
    metadataModel = model;
  }

  /**
   * Keeps each metadata element whose best coverage equals the given bounds, in the model's
   * enumeration order.
   */
  private Set<? extends DatasetMetadata> metadataFor(TileSetCoverage bounds) {
    Set<DatasetMetadata> md = new LinkedHashSet<DatasetMetadata>();
    Enumeration e = getMetadataModel().elements();
    while (e.hasMoreElements()) {
      DatasetMetadata metadata = (DatasetMetadata) e.nextElement();
      TileSetCoverage best = bestCoverageFor(metadata, getBounds());
      if (best.equals(bounds)) {
        md.add(metadata);
      }
    }
    return md;
  }

  /**
   * Called by TileCoverage.tilesFor; tiles are collected from level 0 up to and including the
   * returned index.
   */
  @Override
  protected int levelFor(DatasetMetadata metadata) {
    return levelIndexFor(metadata, getLevelModel(), bestCoverageFor(metadata, getBounds()));
  }

  /**
   * Returns the sum of the approximate size of all metadata specs that fall under the specified bounds,
   * where each spec is approximated separately.
   *
   * @param bounds bounds
   * @return sum of size
   */
  public long sumSizeEach(TileSetCoverage bounds) {
    // Each spec is estimated on its own, so tiles shared by several specs are counted once per
    // spec, unlike sizeFor which merges overlaps.
    Set<? extends DatasetMetadata> metadata = metadataFor(bounds);
    long size = 0;
    for (DatasetMetadata specification : metadata) {
      size += estimateSize(Collections.singleton(specification));
    }
    return size;
  }

  /**
   * Returns the approximate size for all metadata that fall under the specified bounds.
   *
   * @param in bounds
   * @return approximate size
   */
  public long sizeFor(TileSetCoverage in) {
    return estimateSize(metadataFor(in));
  }

  // Returns the index of the first level whose pixel density exceeds the metadata's, at most the last level.
  public static int levelIndexFor(DatasetMetadata metadata, TileSet model, TileSetCoverage bestCoverage) {
    if (metadata instanceof PixelDensityMetadata && bestCoverage instanceof FeatureCoverage) {
      PixelDensityMetadata pdm = (PixelDensityMetadata) metadata;
      FeatureCoverage rf = (FeatureCoverage) bestCoverage;
      int i = 0;
      // Example with three levels of density 1, 4 and 16: a metadata density of 3 stops at index
      // 1, while 5 runs the loop out and returns the last index 2.
      while (i < model.getLevelCount() - 1) {
        if (rf.getPixelDensity(i) > pdm.getPixelDensity())
          break;
        i++;
      }
      return i;
    } else {
      return 0;
    }
  }

  // Returns the coverage whose coverage type best matches that of the given metadata.
  public static TileSetCoverage bestCoverageFor(DatasetMetadata metadata, Collection<? extends TileSetCoverage> coverages) {
    TileSetCoverage bestCoverage = null;
    int bestRating = 0;
    for (TileSetCoverage coverage : coverages) {
      if (!(coverage instanceof FeatureCoverage)) {
        continue;
      }
      FeatureCoverage rf = (FeatureCoverage) coverage;
      int rating;
      if (coverage.getCoverageType() == metadata.getCoverageType()) {
        rating = 3;
      } else if (metadata.getCoverageType() == CoverageType.ELEVATION && coverage.getCoverageType() == CoverageType.GEOMETRY) {
        rating = 2;
      } else {
        rating = 1;
      }
      // Ratings are 3 for an equal coverage type, 2 for elevation metadata on a geometry coverage
      // and 1 otherwise; the strict comparison keeps the first coverage with the top rating, and
      // null comes back when no FeatureCoverage is present.
      if (rating > bestRating) {
        bestRating = rating;
        bestCoverage = rf;
      }
    }
    return bestCoverage;
  }

  public static int estimateLargeTileSize(int rasterSize) {
    // The square is computed in int before the division; a raster size of 256 gives 65536 / 16384
    // * 3500 = 14000.
    return (int) (rasterSize * rasterSize / 16384.0 * LARGE_FACTOR);
  }

  public static int estimateSmallTileSize(int rasterSize) {
    // A raster size of 256 gives 65536 / 256 * 850 = 217600.
    return (int) (rasterSize * rasterSize / 256.0 * SMALL_FACTOR);
  }

}
