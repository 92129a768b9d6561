package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.stats.StatisticsRegistry;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Registry holding metrics of the vector tiles, per level.
 */
public class TileMetrics {
  /**
   * Package-visible so LevelMetrics logs its warnings through it.
   */
  static final Logger LOG = LoggerFactory.getLogger(TileMetrics.class);

  /**
   * Threshold above which a tile is reported as having an excessive amount of feature elements.
   */
  private static final int EXCESSIVE_FEATURE_LIMIT = 10000;

  /**
   * Threshold above which a tile is reported as having an excessive amount of geometry.
   */
  private static final int EXCESSIVE_NODE_LIMIT = 25000;

  private static final String ENGINE_KEY_PREFIX = "fusion.engine.vector";
  private static final String LEVEL_KEY_SUFFIX = ".level";
  private static final String OVERLAPPING_KEY_SUFFIX = ".overlappingFeatureElements";
  private static final String ANCHORED_KEY_SUFFIX = ".anchoredFeatureElements";
  private static final String NODES_KEY_SUFFIX = ".nodes";
  private static final String EDGES_KEY_SUFFIX = ".edges";
  private static final String FACES_KEY_SUFFIX = ".faces";

  private final StatisticsRegistry store;
  private final AtomicReferenceArray<LevelMetrics> levelMetrics;

  public TileMetrics(StatisticsRegistry store) {
    this.store = store;
    // One slot per level 0 to 25; a tile at level 26 or higher makes the array access throw
    // IndexOutOfBoundsException.
    this.levelMetrics = new AtomicReferenceArray<LevelMetrics>(26);
  }

  /**
   * Records metrics of the given tile.
   *
   * @param tile The tile to record statistics for.
   */
  public void record(VectorTile tile) {
    getLevelMetrics(tile.getCoordinates().getLevel()).record(tile);
  }

  /**
   * Created lazily without locking: if two threads race, only the instance stored by compareAndSet
   * is kept, and both return it.
   */
  private LevelMetrics getLevelMetrics(int level) {
    LevelMetrics stats = levelMetrics.get(level);
    if (stats == null) {
      stats = new LevelMetrics(store, level);
      if (!levelMetrics.compareAndSet(level, null, stats)) {
        stats = levelMetrics.get(level);
      }
    }
    return stats;
  }
}
