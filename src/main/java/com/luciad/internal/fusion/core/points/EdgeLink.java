/*
 * Mutable record tying an edge to its ring. Ring index, first edge index and edge count are
 * validated once, on construction, while start index and node count are not checked. A ring index
 * of -1 marks an internal edge, which must carry -1 in both edge fields; any other ring index
 * needs a non-negative first edge and at least one edge. The package-private adders and setters
 * change the counts later without checking again.
 */
package com.luciad.internal.fusion.core.points;

/**
 * Describes the link between an edge and the ring it belongs to.
 */
public class EdgeLink {
  private final int ringIndex;
  private final int firstEdgeIndex;
  private int edgeCount;
  private int startIndex;
  private int nodeCount;

  /**
   * Creates a link with a node count of zero.
   */
  EdgeLink(int ringIndex, int firstEdgeIndex, int edgeCount, int startIndex) {
    this(ringIndex, firstEdgeIndex, edgeCount, startIndex, 0);
  }

  /**
   * Creates a link for an edge. A ring index of {@code -1} marks an internal edge.
   */
  public EdgeLink(int ringIndex, int firstEdgeIndex, int edgeCount, int startIndex, int nodeCount) {
    // Examples: (-1, -1, -1) passes as an internal edge, and (-1, 0, -1) fails as one. (2, 0, 0)
    // fails because an outline edge needs a positive count, and a ring index of -2 fails here.
    if (ringIndex < -1) {
      throw new IllegalArgumentException("Invalid edge");
    }
    if (ringIndex == -1 && (firstEdgeIndex != -1 || edgeCount != -1)) {
      throw new IllegalArgumentException("Invalid internal edge");
    }
    if (ringIndex != -1 && (firstEdgeIndex < 0 || edgeCount <= 0)) {
      throw new IllegalArgumentException("Invalid outline edge");
    }

    this.ringIndex = ringIndex;
    this.firstEdgeIndex = firstEdgeIndex;
    this.edgeCount = edgeCount;
    this.startIndex = startIndex;
    this.nodeCount = nodeCount;
  }

  public int getRingIndex() {
    return ringIndex;
  }

  public int getFirstEdgeIndex() {
    return firstEdgeIndex;
  }

  public int getEdgeCount() {
    return edgeCount;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public int getNodeCount() {
    return nodeCount;
  }

  void addEdgeCount(int value) {
    // Unlike the constructor, this does not recheck the outline or internal rules.
    this.edgeCount += value;
  }

  void addNodeCount(int value) {
    this.nodeCount += value;
  }

  /**
   * {@code True} for internal edge not part of an outline.
   */
  public boolean isInternal() {
    return ringIndex == -1;
  }

  void setStartIndex(int startIndex) {
    this.startIndex = startIndex;
  }

  void setNodeCount(int nodeCount) {
    this.nodeCount = nodeCount;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    EdgeLink link = (EdgeLink) o;

    if (ringIndex != link.ringIndex) {
      return false;
    }
    if (firstEdgeIndex != link.firstEdgeIndex) {
      return false;
    }
    if (edgeCount != link.edgeCount) {
      return false;
    }
    if (startIndex != link.startIndex) {
      return false;
    }
    if (nodeCount != link.nodeCount) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // All five fields, including the mutable ones, feed the hash, so it changes whenever a count
    // or the start index is updated.
    int result = ringIndex;
    result = 31 * result + firstEdgeIndex;
    result = 31 * result + edgeCount;
    result = 31 * result + startIndex;
    result = 31 * result + nodeCount;
    return result;
  }

  @Override
  public String toString() {
    return "EdgeLink{" +
           "RingIndex=" + ringIndex +
           ", FirstEdgeIndex=" + firstEdgeIndex +
           ", EdgeCount=" + edgeCount +
           ", StartIndex=" + startIndex +
           ", NodeCount=" + nodeCount +
           '}';
  }
}
