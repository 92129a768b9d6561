package com.luciad.internal.view.tilecache;

/**
 * Utility class for caching some tile elements that are needed for determining whether to show or hide a tile.
 */
class TileMetrics {

  /**
   * Texel densities per world area before any view scaling. They are cached once per tile entry.
   */
  final double averageDensity;
  final double minimumDensity;

  TileMetrics(double aAverageDensity, double aMinimumDensity) {
    averageDensity = aAverageDensity;
    minimumDensity = aMinimumDensity;
  }

}
