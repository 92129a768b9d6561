/*
 * Hands out Vertex and Edge objects for MonotoneGraph, reinitialising stored instances instead of
 * allocating new ones. Each pool list has a cursor. While the cursor is inside the list, the next
 * stored object is reset and returned. Past its end, a new object is created, and it is kept only
 * while the list holds fewer than MAX_POOL_SIZE entries. reset rewinds both cursors, so objects
 * handed out earlier are reused by the next build.
 */
package com.luciad.internal.view.tessellation.monotone;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that manages and recycles Vertices and Edges for the monotone graph algorithm.
 */
final class GraphPool {

  private static final boolean POOLING_ENABLED = true;
  private static final int MAX_POOL_SIZE = 2000;

  private final List<Vertex> vertexPool = new ArrayList<Vertex>();
  private final List<Edge> edgePool = new ArrayList<Edge>();
  private int vertexCursor = 0;
  private int edgeCursor = 0;

  Vertex newVertex(int contourId, double x, double y, double z) {
    if (!POOLING_ENABLED) {
      return new Vertex(contourId, x, y, z);
    }

    if (vertexCursor < 0 || vertexCursor >= vertexPool.size()) {
      Vertex result = new Vertex(contourId, x, y, z);
      if (vertexPool.size() < MAX_POOL_SIZE) {
        vertexPool.add(result);
        vertexCursor = vertexPool.size();
      }
      return result;
    } else {
      Vertex result = vertexPool.get(vertexCursor);
      ++vertexCursor;
      result.reinit(contourId, x, y, z);
      return result;
    }
  }

  Edge newEdge(int contourId) {
    if (!POOLING_ENABLED) {
      return new Edge(contourId);
    }

    if (edgeCursor < 0 || edgeCursor >= edgePool.size()) {
      Edge result = new Edge(contourId);
      if (edgePool.size() < MAX_POOL_SIZE) {
        edgePool.add(result);
        edgeCursor = edgePool.size();
      }
      return result;
    } else {
      Edge result = edgePool.get(edgeCursor);
      ++edgeCursor;
      result.reinit(contourId);
      return result;
    }
  }

  /**
   * Callers must not keep vertices or edges from the previous graph across a reset, since the same
   * objects will be reinitialised and handed out again.
   */
  void reset() {
    if (!POOLING_ENABLED) {
      return;
    }

    vertexCursor = 0;
    edgeCursor = 0;
  }
}
