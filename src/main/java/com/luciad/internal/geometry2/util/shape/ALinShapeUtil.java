package com.luciad.internal.geometry2.util.shape;

import com.luciad.internal.geometry2.graph.ALinTopologyGraph;

/**
 * Base class for the different shape-based implementations of ILinShapeUtil.
 */
public abstract class ALinShapeUtil
  implements ILinShapeUtil {
  /**
   * Returns the topology graph for the geometry.
   */
  protected abstract ALinTopologyGraph getGraph();
}
