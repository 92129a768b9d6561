package com.luciad.internal.fusion.core.vector;

/**
 * Interface to represent 1D polyline segments in a LIN tile.
 *
 *
 */
public interface ILinEdge extends ILinFeaturePart, ILinPolyline {

  /**
   * Returns the 0-based index of the first edge that this edge represents.
   *
   * @return the 0-based index of the first edge that this edge represents.
   */
  public int getFirstEdgeIndex();

  /**
   * Returns the number of edges that this edge represents.
   *
   * @return the number of edges that this instance represents.
   */
  public int getEdgeCount();
}
