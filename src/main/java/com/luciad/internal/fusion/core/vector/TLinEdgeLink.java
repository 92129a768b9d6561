package com.luciad.internal.fusion.core.vector;

/**
 * Describes the connection between a ring and an internal or outline edge.
 * <p/>
 * For outline edges the ring index defines the ring, the edge count and the (first) edge index define the corresponding edges of that ring.
 * <p/>
 * For internal edges, the ring index, the first edge index and the edge count are all -1.
 */
public class TLinEdgeLink {
  /**
   * Internal links have ring index, first edge index and edge count all -1. Outline links have a
   * ring index of at least 0, a first edge index of at least 0 and at least one edge. edgeCount,
   * startIndex and nodeCount can change after construction.
   */
  private final int ringIndex;
  private final int firstEdgeIndex;
  private int edgeCount;
  private int startIndex;
  private int nodeCount;


  TLinEdgeLink(int aRingIndex, int aFirstEdgeIndex, int aEdgeCount, int aStartIndex) {
    // The node count starts at 0.
    this(aRingIndex, aFirstEdgeIndex, aEdgeCount, aStartIndex, 0);
  }

  /**
   * Direct constructor.
   *
   * @param aRingIndex       The ring index.
   * @param aFirstEdgeIndex  The first edge index
   * @param aEdgeCount       The edge count.
   * @param aStartIndex      The start index.
   * @param aNodeCount       The node count.
   */
  public TLinEdgeLink(int aRingIndex, int aFirstEdgeIndex, int aEdgeCount, int aStartIndex, int aNodeCount) {
    // Only -1 (internal) or a real ring index is accepted.
    if (aRingIndex < -1) {
      throw new IllegalArgumentException("Invalid edge");
    }
    if (aRingIndex == -1 && (aFirstEdgeIndex != -1 || aEdgeCount != -1)) {
      throw new IllegalArgumentException("Invalid internal edge");
    }
    if (aRingIndex != -1 && (aFirstEdgeIndex < 0 || aEdgeCount <= 0)) {
      throw new IllegalArgumentException("Invalid outline edge");
    }

    ringIndex = aRingIndex;
    firstEdgeIndex = aFirstEdgeIndex;
    edgeCount = aEdgeCount;
    startIndex = aStartIndex;
    nodeCount = aNodeCount;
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

  /**
   * The constructor's checks are not rerun when counts change.
   */
  void increaseEdgeCount(int aCount) {
    edgeCount += aCount;
  }

  void increaseNodeCount(int aCount) {
    nodeCount += aCount;
  }

  public boolean isInternal() {
    return ringIndex == -1;
  }

  void setStartIndex(int aStartIndex) {
    startIndex = aStartIndex;
  }

  void setNodeCount(int aNodeCount) {
    nodeCount = aNodeCount;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinEdgeLink edgeLink = (TLinEdgeLink) o;

    if (ringIndex != edgeLink.ringIndex) return false;
    if (firstEdgeIndex != edgeLink.firstEdgeIndex) return false;
    if (edgeCount != edgeLink.edgeCount) return false;
    if (startIndex != edgeLink.startIndex) return false;
    if (nodeCount != edgeLink.nodeCount) return false;

    return true;
  }

  @Override
  public int hashCode() {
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
