/*
 * Pairs a neighbouring triangle's index with which of its edges matched. An index of -1 with
 * EDGE_INVALID means no neighbour.
 */
package com.luciad.internal.bim.boolop;

class EdgeMatch {

  private final int edgeIndex; // -1 denotes no adjacent edge found
  private final EdgeType edgeType;

  EdgeMatch(int aEdgeIndex, EdgeType aEdgeType) {
    edgeIndex = aEdgeIndex;
    edgeType = aEdgeType;
  }

  public int getEdgeIndex() {
    return edgeIndex;
  }

  public EdgeType getEdgeType() {
    return edgeType;
  }

}
