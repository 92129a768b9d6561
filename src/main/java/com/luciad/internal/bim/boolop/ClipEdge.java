package com.luciad.internal.bim.boolop;

/**
 * Directed edge of a cap boundary. Its direction follows the kept triangle's winding, and loops
 * chain from one edge's end to the next edge's start.
 */
class ClipEdge {

  private final int startVertex;  // index into the result mesh
  private final int endVertex; // index into the result mesh

  private boolean visited; // whether this edge has already been used

  public ClipEdge(int aStartVertex, int aEndVertex) {
    startVertex = aStartVertex;
    endVertex = aEndVertex;
    visited = false;
  }

  public int getStartVertex() {
    return startVertex;
  }

  public int getEndVertex() {
    return endVertex;
  }

  public boolean isVisited() {
    return visited;
  }

  public boolean isUnvisited() {
    return !visited;
  }

  public void setVisited(boolean aVisited) {
    visited = aVisited;
  }

  @Override
  public String toString() {
    return startVertex + ";" + endVertex + ";" + visited;
  }
}
