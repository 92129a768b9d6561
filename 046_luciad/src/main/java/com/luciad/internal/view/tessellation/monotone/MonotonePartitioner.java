/*
 * Splits the graph's polygons into monotone pieces by sweeping the vertices in sorted order and
 * adding diagonals. partition first sorts the vertices and runs DiagonalInsertion, returning false
 * if that fails. It then numbers the vertices, resets the sweep status, and hands each vertex to
 * the handler for its type. The handlers move the sweep line, insert and remove the edges crossing
 * it, and update each edge's helper vertex. They add a diagonal from the current vertex to a
 * helper that is a merge vertex.
 */
package com.luciad.internal.view.tessellation.monotone;

import java.util.List;

/**
 * Implementation of the Monotone polygon partitioning algorithm.
 */
final class MonotonePartitioner {
  private static final IllegalStateException FAILURE = new IllegalStateException("Make monotone algorithm failed.");

  /**
   * Returns true iff the monotone decomposition was legal, i.e. diagonal insertion succeeded.
   */
  static boolean partition(MonotoneGraph input) {
    input.sortVertices();

    if (!DiagonalInsertion.insertDiagonals(input)) {
      // Diagonal insertion failed, skip polygon
      return false;
    }

    input.assignIndices();

    List<Vertex> vertices = input.getVertices();

    int i = 0;
    SweepStatus sweep = input.getSweep();
    sweep.reset();
    for (; i < vertices.size(); i++) {
      Vertex vi = vertices.get(i);
      switch (vi.getType()) {
        case START:
          handleStart(vi, sweep);
          break;
        case END:
          handleEnd(vi, input, sweep);
          break;
        case SPLIT:
          handleSplit(vi, input, sweep);
          break;
        case MERGE:
          handleMerge(vi, input, sweep);
          break;
        case REGULAR_RIGHT:
          handleRightRegular(vi, input, sweep);
          break;
        case REGULAR_LEFT:
          handleLeftRegular(vi, input, sweep);
          break;
      }
    }

    return true;
  }


  private static void handleRightRegular(Vertex v, MonotoneGraph result, SweepStatus sweep) {
    Edge eMi_1 = v.getIncoming();
    Vertex helper = eMi_1.getHelper();
    if (helper.getType() == VertexType.MERGE) {
      result.addMergeDiagonal(v, helper);
    }
    // The sweep is moved before eOut is inserted, because insertEdge computes the edge's x at the
    // current sweep y and throws if the edge does not span it.
    sweep.moveTo(v.getY());
    sweep.removeEdge(eMi_1);
    Edge eOut = v.getOutgoing();
    eOut.setHelper(v);
    sweep.insertEdge(eOut);
  }

  private static void handleLeftRegular(Vertex vi, MonotoneGraph result, SweepStatus sweep) {
    sweep.moveTo(vi.getY());
    // The edge directly left of the vertex, meaning the one with the largest sweep x not greater
    // than the vertex's x, takes this vertex as its new helper.
    Edge ej = sweep.findEdgeLeftOf(vi.getX());
    Vertex helper = ej.getHelper();
    if (helper.getType() == VertexType.MERGE) {
      result.addMergeDiagonal(vi, helper);
    }
    ej.setHelper(vi);
  }

  private static void handleMerge(Vertex vi, MonotoneGraph result, SweepStatus sweep) {
    Edge eMi_1 = vi.getIncoming();
    Vertex ei_1_helper = eMi_1.getHelper();
    if (ei_1_helper.getType() == VertexType.MERGE) {
      result.addMergeDiagonal(vi, ei_1_helper);
    }
    sweep.moveTo(vi.getY());
    sweep.removeEdge(eMi_1);
    Edge ej = sweep.findEdgeLeftOf(vi.getX());
    Vertex ej_helper = ej.getHelper();
    if (ej_helper.getType() == VertexType.MERGE) {
      result.addMergeDiagonal(vi, ej_helper);
    }
    ej.setHelper(vi);
  }

  private static void handleSplit(Vertex vi, MonotoneGraph result, SweepStatus sweep) {
    sweep.moveTo(vi.getY());
    Edge ej = sweep.findEdgeLeftOf(vi.getX());
    // A split vertex always gets a diagonal to that helper, whatever the helper's type.
    result.addMergeDiagonal(vi, ej.getHelper());
    ej.setHelper(vi);
    Edge eOut = vi.getOutgoing();
    eOut.setHelper(vi);
    sweep.insertEdge(eOut);
  }

  private static void handleEnd(Vertex vi, MonotoneGraph result, SweepStatus sweep) {
    Edge eiNext = vi.getOutgoing().getSibling();
    Vertex helperEiNext = eiNext.getHelper();
    if (helperEiNext.getType() == VertexType.MERGE) {
      result.addMergeDiagonal(vi, helperEiNext);
    }
    sweep.removeEdge(eiNext);
    sweep.moveTo(vi.getY());
  }

  private static void handleStart(Vertex vi, SweepStatus sweep) {
    Edge eOut = vi.getOutgoing();
    eOut.setHelper(vi);
    sweep.moveTo(vi.getY());
    sweep.insertEdge(eOut);
  }

}
