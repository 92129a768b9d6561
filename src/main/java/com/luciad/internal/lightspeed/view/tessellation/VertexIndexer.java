package com.luciad.internal.lightspeed.view.tessellation;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;

/**
 * Deduplicates vertex entries using a vertex cache.
 * If a vertex position already exists before addition,
 * the same index is returned. If not, a new index is returned.
 * When using without a VertexCache, the vertex is always added to the buffer.
 */
public class VertexIndexer {

  /**
   * Vertex addition class cannot be instantiated
   */
  private VertexIndexer() {
  }

  /**
   * Adds the vertex to the geometry buffer,
   * using the cache for deduplication
   */
  public static int addVertex(double x, double y, double z, ALspEditable3DMesh target, VertexCache vertexCache) {
    // Without a cache every call appends a new vertex, so equal positions get distinct indices.
    if (vertexCache == null) {
      int index = target.addVertices(1);
      target.setPosition(index, x, y, z);
      return index;
    }
    // With a cache, target is ignored. The vertex goes to the buffer given to VertexCache.reset.
    return vertexCache.findOrAddVertex(x, y, z);
  }

  /**
   * Adds the vertex to the geometry buffer,
   * using the cache for deduplication
   */
  public static int addVertex(ILcdPoint point, ALspEditable3DMesh target, VertexCache vertexCache) {
    if (vertexCache == null) {
      int index = target.addVertices(1);
      target.setPosition(index, point);
      return index;
    }
    // Same rule as above: the cache's own buffer receives the vertex, not target.
    return vertexCache.findOrAddVertex(point.getX(), point.getY(), point.getZ());
  }
}
