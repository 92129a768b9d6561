/*
 * Collects the boundary of one mesh face through addVertex; finish then marks each vertex as lying
 * on the left or right chain and sorts a second list of the same vertices. Callers must clear, add
 * every vertex, then call finish before getVertices gives a complete result.
 */
package com.luciad.internal.view.lightspeed.geometry.triangulation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One face of a {@link TriangulationMesh}, as handed out by {@link TriangulationMesh#nextPolygon(MeshPolygon)}:
 * its vertices in sweep order, each marked with the chain (left or right) it lies on. Instances are
 * reused: each call of nextPolygon refills the polygon.
 */
final class MeshPolygon {

  /**
   * The vertices in the order of the face's boundary, with the face on the left (counterclockwise).
   */
  private final List<MeshVertex> ring = new ArrayList<MeshVertex>();

  /**
   * The same vertices in sweep order (top to bottom).
   */
  private final List<MeshVertex> vertices = new ArrayList<MeshVertex>();

  void clear() {
    ring.clear();
    vertices.clear();
  }

  /**
   * Adds the next vertex of the face's boundary, walking with the face on the left.
   */
  void addVertex(MeshVertex aVertex) {
    ring.add(aVertex);
  }

  /**
   * Marks the chain of every vertex and sorts the vertices in sweep order. Walking counterclockwise from
   * the topmost vertex, the boundary goes down the left chain to the bottommost vertex, and back up the
   * right chain. The topmost vertex counts as left, the bottommost as right.
   */
  void finish() {
    vertices.clear();
    int size = ring.size();
    if (size == 0) {
      return;
    }
    // Strict comparisons keep the first of equally ranked vertices as top or bottom.
    int top = 0;
    int bottom = 0;
    for (int i = 1; i < size; i++) {
      MeshVertex vertex = ring.get(i);
      if (vertex.compareSweepOrder(ring.get(top)) < 0) {
        top = i;
      }
      if (vertex.compareSweepOrder(ring.get(bottom)) > 0) {
        bottom = i;
      }
    }
    // Both walks go forward around the ring and wrap around. E.g. four vertices with top 0 and
    // bottom 2 mark 0 and 1 LEFT, and 2 and 3 RIGHT. With one vertex, top equals bottom and no
    // chain is set.
    for (int i = top; i != bottom; i = (i + 1) % size) {
      ring.get(i).setChain(MeshVertex.Side.LEFT);
    }
    for (int i = bottom; i != top; i = (i + 1) % size) {
      ring.get(i).setChain(MeshVertex.Side.RIGHT);
    }
    vertices.addAll(ring);
    Collections.sort(vertices);
  }

  /**
   * Returns the vertices of this polygon in sweep order.
   */
  List<MeshVertex> getVertices() {
    // Returns the list itself, which the next finish refills.
    return vertices;
  }
}
