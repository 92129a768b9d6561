/*
 * Adds diagonals to a triangulation mesh so that its polygons split into monotone pieces.
 * makeMonotone sorts the vertices, returns false if SweepLineValidator rejects the mesh,
 * classifies the vertices, and then visits them in sorted order, dispatching on each vertex type.
 * The handlers keep a sweep line of edges, each edge carrying a helper vertex. A diagonal is added
 * whenever a MERGE helper is replaced, and at every SPLIT vertex.
 */
package com.luciad.internal.view.lightspeed.geometry.triangulation;

import java.util.List;

/**
 * Uses the sweep line algorithm to partition a set of vertices into monotone polygons.
 */
final class MonotoneDecomposer {

  private static final IllegalStateException failure = new IllegalStateException("Make monotone algorithm failed.");

  /**
   * Main entry point of monotone decomposition.
   *
   * @param aMesh to make monotone
   * @return {@code false} if the mesh could not be validated
   */
  static boolean makeMonotone(TriangulationMesh aMesh) {
    // The validator and the sweep below both walk the vertex list in this sorted order.
    aMesh.sortVertices();
    if (!SweepLineValidator.validate(aMesh)) {
      return false;
    }
    aMesh.classifyVertices();

    List<MeshVertex> vertices = aMesh.getVertices();

    int index = 0;
    SweepEdgeList sweepLine = aMesh.getMonotoneSweepLine();
    // The sweep line belongs to the mesh and is reused, so state from an earlier run is cleared
    // first.
    sweepLine.reset();

    for (; index < vertices.size(); index++) {
      MeshVertex v = vertices.get(index);
      switch (v.getVertexType()) {
        case START:
          handleStart(v, sweepLine);
          break;
        case END:
          handleEnd(v, aMesh, sweepLine);
          break;
        case SPLIT:
          handleSplit(v, aMesh, sweepLine);
          break;
        case MERGE:
          handleMerge(v, aMesh, sweepLine);
          break;
        case REGULAR_RIGHT:
          handleRegularRight(v, aMesh, sweepLine);
          break;
        case REGULAR_LEFT:
          handleRegularLeft(v, aMesh, sweepLine);
          break;
        // Any other vertex type causes no change.
        default:
          break;
      }
    }
    return true;
  }

  private static void handleRegularRight(MeshVertex aV, TriangulationMesh aMesh, SweepEdgeList aSweepLine) {
    HalfEdge incoming = aV.getIncomingEdge();
    MeshVertex helper = incoming.getHelper();

    // The helper is checked before the incoming edge leaves the sweep line, because afterwards it
    // can no longer be reached.
    if (helper.getVertexType() == MeshVertex.VertexType.MERGE) {
      aMesh.addDiagonal(aV, helper);
    }

    aSweepLine.advanceSweep(aV.getY());

    aSweepLine.remove(incoming);

    HalfEdge e1 = aV.getLeavingEdge();
    e1.setHelper(aV);
    aSweepLine.insert(e1);
  }

  private static void handleRegularLeft(MeshVertex aV, TriangulationMesh aMesh, SweepEdgeList aSweepLine) {

    aSweepLine.advanceSweep(aV.getY());

    // Looks up the sweep-line edge directly to the left of the vertex's x at this y.
    HalfEdge leftEdge = aSweepLine.findEdgeLeftOf(aV.getX());

    MeshVertex helper = leftEdge.getHelper();
    if (helper.getVertexType() == MeshVertex.VertexType.MERGE) {
      aMesh.addDiagonal(aV, helper);
    }

    leftEdge.setHelper(aV);
  }

  /**
   * Two diagonals may be needed: one to the helper of the ending incoming edge, and one to the
   * helper of the edge on the left.
   */
  private static void handleMerge(MeshVertex aV, TriangulationMesh aMesh, SweepEdgeList aSweepLine) {

    HalfEdge incoming = aV.getIncomingEdge();
    MeshVertex helper = incoming.getHelper();
    if (helper.getVertexType() == MeshVertex.VertexType.MERGE) {
      aMesh.addDiagonal(aV, helper);
    }

    aSweepLine.advanceSweep(aV.getY());

    aSweepLine.remove(incoming);

    HalfEdge leftEdge = aSweepLine.findEdgeLeftOf(aV.getX());
    helper = leftEdge.getHelper();
    if (helper.getVertexType() == MeshVertex.VertexType.MERGE) {
      aMesh.addDiagonal(aV, helper);
    }
    leftEdge.setHelper(aV);
  }

  private static void handleSplit(MeshVertex aV, TriangulationMesh aMesh, SweepEdgeList aSweepLine) {

    aSweepLine.advanceSweep(aV.getY());

    HalfEdge e1 = aSweepLine.findEdgeLeftOf(aV.getX());
    MeshVertex helper = e1.getHelper();
    // Unlike the other handlers, a split vertex always gets a diagonal, whatever type its helper
    // has.
    aMesh.addDiagonal(aV, helper);
    e1.setHelper(aV);

    HalfEdge edge = aV.getLeavingEdge();
    edge.setHelper(aV);
    aSweepLine.insert(edge);
  }

  private static void handleEnd(MeshVertex aV, TriangulationMesh aMesh, SweepEdgeList aSweepLine) {

    // A vertex's incoming edge is the prev of its leaving edge. Here the edge is removed before
    // the sweep advances, the reverse of the other handlers.
    HalfEdge previous = aV.getLeavingEdge().getPrev();
    MeshVertex helper = previous.getHelper();
    if (helper.getVertexType() == MeshVertex.VertexType.MERGE) {
      aMesh.addDiagonal(aV, helper);
    }

    aSweepLine.remove(previous);
    aSweepLine.advanceSweep(aV.getY());
  }

  private static void handleStart(MeshVertex aV, SweepEdgeList aSweepLine) {

    // A start vertex becomes the helper of its own leaving edge before that edge enters the sweep
    // line.
    HalfEdge e1 = aV.getLeavingEdge();
    e1.setHelper(aV);

    double y = aV.getY();
    aSweepLine.advanceSweep(y);
    aSweepLine.insert(e1);
  }
}
