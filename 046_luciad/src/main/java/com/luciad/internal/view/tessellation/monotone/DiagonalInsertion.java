package com.luciad.internal.view.tessellation.monotone;

import java.util.List;

class DiagonalInsertion {

  /*
   * Sweeps the sorted vertices from top to bottom, adding each edge that is not yet marked to the winding status.
   * When there is more than one chain, vertices whose left crossings dominate are marked for a diagonal.
   *
   * Returns false if an edge could not be added to the winding status.
   */
  static boolean insertDiagonals(MonotoneGraph graph) {
    List<Vertex> vertices = graph.getVertices();
    WindingStatus status = graph.getStatus();
    // The status object belongs to the graph and is reused, so it is reset before each sweep.
    status.reset();
    int chainCount = graph.getChainCount();
    for (int i = 0; i < vertices.size(); i++) {
      Vertex vi = vertices.get(i);
      Edge in = vi.getIncoming();
      Edge out = vi.getOutgoing();
      status.moveTo(vi.getY());
      // Marking first means an edge shared by two vertices is added once; on failure, marks
      // already set stay set.
      if (!in.isMarked()) {
        in.setMarked(true);
        if (!status.addEdge(in)) {
          return false;
        }
      }
      if (!out.isMarked()) {
        out.setMarked(true);
        if (!status.addEdge(out)) {
          return false;
        }
      }
      // With a single chain no crossings are counted, so no diagonals get marked.
      if (chainCount > 1) {
        status.countCrossing(vi.getIndex(), vi.getX());
      }
    }
    if (chainCount > 1) {
      // Extract results
      for (int i = 0; i < vertices.size(); i++) {
        Vertex vi = vertices.get(i);
        // Counts are looked up by vertex index, the same key passed to countCrossing above.
        if (status.leftDominates(vi.getIndex()) != 0) {
          vi.markDiagonal();
        }
      }
    }
    return true;
  }
}
