package com.luciad.internal.view.terrain.cache;

import com.luciad.raster.TileSource;

/**
 * Holds a terrain tile source and whether it contains elevation data.
 */
public class TerrainSource {
  private final TileSource tileSource;
  /**
   * True only when the source's own data is elevation; TerrainLayer derives this from the data
   * type or the coverage type.
   */
  private final boolean elevationCoverage;

  public TerrainSource(TileSource tileSource, boolean elevationCoverage) {
    this.tileSource = tileSource;
    this.elevationCoverage = elevationCoverage;
  }

  public TileSource getTileSource() {
    return tileSource;
  }

  public boolean hasElevation() {
    return elevationCoverage;
  }
}
