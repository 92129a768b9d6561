package com.luciad.format.s57;

import com.luciad.shape.ILcdPolyline;

/**
 * Depth areas are bounded by edges, which can be related to specific depth values. This interface
 * makes metadata available for a depth area edge.
 *
 */
public interface ILcdS57DepthAreaEdge extends ILcdPolyline {

  /**
   * Return the depth contour value associated to this edge.
   *
   * @return the depth contour value associated to this edge.
   */
  public float getValueOfDepthContour();

  /**
   * Returns the minimum adjacent depth of the two faces at this edge.
   *
   * @return the minimum adjacent depth of the two faces at this edge.
   */
  public float getMinimumAdjacentDepth();

  /**
   * Returns the maximum adjacent depth of the two faces at this edge.
   *
   * @return the maximum adjacent depth of the two faces at this edge.
   */
  public float getMaximumAdjacentDepth();

  /**
   * Indicates whether any of the adjacent faces is an unsafe area.
   *
   * @return True if any of the adjacent faces is an unsafe area, False otherwise.
   */
  boolean isSharedByUnsafeArea();
}
