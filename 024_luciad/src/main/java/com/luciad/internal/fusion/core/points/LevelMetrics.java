/*
 * Records per-level histogram statistics for vector tiles. Each statistic keeps a mean and min/max
 * of one tile count: elements, features, coordinates, indexes or face rings. It also logs a
 * warning when a tile is too large.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.stats.StatisticsRegistry;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;

class LevelMetrics {
  private final WritableHistogramStatistic overlappingElementsMetric;
  private final WritableHistogramStatistic anchoredElementsMetric;
  private final WritableHistogramStatistic nodesMetric;
  private final WritableHistogramStatistic edgesMetric;
  private final WritableHistogramStatistic facesMetric;

  public LevelMetrics(StatisticsRegistry statisticsRegistry, int level) {
    // The level is padded to two digits so the keys sort in order, e.g. level 3 gives ".level03"
    // and level 12 gives ".level12".
    String keyPostfix = ".level" + (level < 10 ? "0" + level : level);
    this.overlappingElementsMetric = statisticsRegistry.createStatistic("fusion.engine.vector.overlappingFeatureElements" + keyPostfix, null).addMean().addMinMax();
    this.anchoredElementsMetric = statisticsRegistry.createStatistic("fusion.engine.vector.anchoredFeatureElements" + keyPostfix, null).addMean().addMinMax();
    this.nodesMetric = statisticsRegistry.createStatistic("fusion.engine.vector.nodes" + keyPostfix, null).addMean().addMinMax();
    this.edgesMetric = statisticsRegistry.createStatistic("fusion.engine.vector.edges" + keyPostfix, null).addMean().addMinMax();
    this.facesMetric = statisticsRegistry.createStatistic("fusion.engine.vector.faces" + keyPostfix, null).addMean().addMinMax();
  }

  public void record(VectorTile tile) {
    // Element counts feed the overlapping statistic, feature counts the anchored one, coordinates
    // the nodes one and indexes the edges one.
    int featureElements = tile.getElementCount();
    int anchoredElements = tile.getFeatureCount();
    int nodes = tile.getCoordinateCount();
    int edges = tile.getIndexCount();
    int faces = tile.getFaceRingCount();

    // At most one warning is logged per tile, and the element check takes precedence. A tile with
    // 12000 elements and 30000 nodes logs only the element warning.
    if (featureElements > 10000) {
      TileMetrics.LOG.warn("Tile: " + tile.getCoordinates() + " has excessive amount of feature elements: " + featureElements
                                  + "; adapt geometry provider to leave out more features at this level");
    } else if (nodes > 25000) {
      TileMetrics.LOG.warn("Tile: " + tile.getCoordinates() + " has excessive amount of geometry: " + nodes + " nodes;"
                                  + " adapt geometry provider to leave out more features at this level or adapt geometry simplifier to perform more simplification");
    }

    // Values are recorded whether or not a warning was logged, so oversized tiles still count
    // toward the min, max and mean.
    anchoredElementsMetric.addValue(anchoredElements);
    overlappingElementsMetric.addValue(featureElements);
    nodesMetric.addValue(nodes);
    edgesMetric.addValue(edges);
    facesMetric.addValue(faces);
  }
}
