/*
 * Feeds per-tile counts of feature elements, anchored features, nodes, edges and faces into double
 * samplers obtained from an ILinSamplerManager, keeping one set of five samplers per tile level.
 * sample reads the level from the tile's coordinates and creates that level's LevelSamplers
 * lazily, under a lock, the first time the level is seen, so concurrent callers share one set per
 * level. Each sampler accumulates variance and extrema, and a warning is logged for any tile whose
 * feature element count exceeds the threshold.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.core.statistics.ILinSamplerManager;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Utility to maintain a commonly defined set of samplers that track statistical information about produced vector tiles.
 * <p/>
 * The samplers gather information about:
 * <ul>
 *   <li>Number of feature elements</li>
 *   <li>Number of anchored features</li>
 *   <li>Number of nodes, edges and faces</li>
 * </ul>
 * <p/>
 * Statistics are accumulated per zoom level.
 */
public class TLinVectorTileSamplers {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinVectorTileSamplers.class);
  /**
   * Feature element count above which a tile is logged as excessive.
   */
  private static final int excessiveFeatureElementThreshold = 10000;
  private static final int excessiveGeometryThreshold = 25000;

  /**
   * Sampler names join this prefix, a metric suffix and the level part, e.g.
   * "fusion.engine.vector.nodes.level07".
   */
  private static final String samplerPrefix = "fusion.engine.vector";
  private final static String LEVEL = ".level";
  private final static String overlappingFeatureElementsSuffix = ".overlappingFeatureElements";
  private final static String anchoredFeatureElementsSuffix = ".anchoredFeatureElements";
  private final static String nodesSuffix = ".nodes";
  private final static String edgesSuffix = ".edges";
  private final static String facesSuffix = ".faces";

  private final ILinSamplerManager samplerManager;
  private final LevelSamplers[] samplersByLevel;

  public TLinVectorTileSamplers(ILinSamplerManager aSamplerManager) {
    samplerManager = aSamplerManager;
    // One slot per level, so levels 0 through 23 are supported; any other level makes
    // getLevelSamplers throw ArrayIndexOutOfBoundsException.
    samplersByLevel = new LevelSamplers[24];
  }

  /**
   * Samples the statistics of the given tile into the samplers of its level.
   *
   * @param aVectorTile the tile to sample
   */
  public void sample(TLinVectorDataAdapter aVectorTile) {
    int level = aVectorTile.getCoordinates().getLevel();

    LevelSamplers levelSamplers = getLevelSamplers(level);
    levelSamplers.sample(aVectorTile);
  }

  /**
   * The unsynchronized read serves levels already created; the second read inside the lock stops
   * two threads that both saw null from creating two sets for one level.
   */
  private LevelSamplers getLevelSamplers(int aLevel) {
    LevelSamplers levelSamplers = samplersByLevel[aLevel];
    if (levelSamplers == null) {
      synchronized (this) {
        levelSamplers = samplersByLevel[aLevel];
        if (levelSamplers == null) {
          levelSamplers = new LevelSamplers(samplerManager, aLevel);
          samplersByLevel[aLevel] = levelSamplers;
        }
      }
    }

    return levelSamplers;
  }

  private static class LevelSamplers {
    private final ILinDoubleSampler overlappingFeatureSampler;
    private final ILinDoubleSampler anchoredFeatureSampler;
    private final ILinDoubleSampler nodeSampler;
    private final ILinDoubleSampler edgeSampler;
    private final ILinDoubleSampler faceSampler;

    public LevelSamplers(ILinSamplerManager aSamplerManager, int aLevel) {
      // Pads single-digit levels, so level 7 becomes ".level07" and level 12 ".level12", which
      // keeps names for levels below 100 in level order when compared as strings.
      String level = LEVEL + (aLevel < 10 ? "0" + aLevel : aLevel);
      overlappingFeatureSampler = aSamplerManager.getDoubleSampler(samplerPrefix + overlappingFeatureElementsSuffix + level, null).setVarianceAccumulator().setExtremaAccumulator();
      anchoredFeatureSampler = aSamplerManager.getDoubleSampler(samplerPrefix + anchoredFeatureElementsSuffix + level, null).setVarianceAccumulator().setExtremaAccumulator();
      nodeSampler = aSamplerManager.getDoubleSampler(samplerPrefix + nodesSuffix + level, null).setVarianceAccumulator().setExtremaAccumulator();
      edgeSampler = aSamplerManager.getDoubleSampler(samplerPrefix + edgesSuffix + level, null).setVarianceAccumulator().setExtremaAccumulator();
      faceSampler = aSamplerManager.getDoubleSampler(samplerPrefix + facesSuffix + level, null).setVarianceAccumulator().setExtremaAccumulator();
    }

    /**
     * Reads all five counts from the adapter, logs a warning when the feature element count passes
     * the threshold, then adds one observation to each of the five samplers.
     */
    public void sample(TLinVectorDataAdapter aVectorTile) {
      int overlappingFeatureElements = aVectorTile.getFeatureElementCount();
      int anchoredFeatureElements = aVectorTile.getAnchoredFeatureCount();
      int nodes = aVectorTile.getNodeCount();
      int edges = aVectorTile.getEdgeCount();
      int faces = aVectorTile.getFaceCount();

      if (overlappingFeatureElements > excessiveFeatureElementThreshold) {
        // The message names the tile coordinates and count so the offending level's geometry
        // provider can be tuned.
        sLogger.warn("Tile: " + aVectorTile.getCoordinates() + " has excessive amount of feature elements: " + overlappingFeatureElements + "; adapt geometry provider to leave out more features at this level");
      } else if (overlappingFeatureElements > excessiveGeometryThreshold) {
        sLogger.warn("Tile: " + aVectorTile.getCoordinates() + " has excessive amount of geometry: " + overlappingFeatureElements + " nodes; adapt geometry provider to leave out more features at this level or adapt geometry simplifier to perform more simplification");
      }

      anchoredFeatureSampler.sample(anchoredFeatureElements);
      overlappingFeatureSampler.sample(overlappingFeatureElements);
      nodeSampler.sample(nodes);
      edgeSampler.sample(edges);
      faceSampler.sample(faces);
    }
  }
}
