package com.luciad.internal.geometry2.intersector.snap.subedge.subedgeendbundle;

import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.intersector.snap.subedge.TLinSubEdgeEnd;

/**
 * Interface defining method to compute labels, and query information from bundles of sub edges.
 */
public interface ILinSubEdgeEndBundle {

  /**
   * Add a sub edge end to a bundle. This is equivalent to the methods present in <code>Collection</code>.
   * @param aSubEdgeEnd Sub edge end to be added.
   * @return The result of the adding operation.
   */
  public boolean add(TLinSubEdgeEnd aSubEdgeEnd);

  /**
   * Fills the labels read by getLabel; the bundle subclass decides which shapes are 2D.
   */
  public void computeLabel();

  /**
   * Check whether the bundle contains subedge ends from the given shape.
   * @param aShapeIndex the index of the shape
   * @return True if the bundle contains subedgeends from the given shape.
   */
  public boolean subEdgeEndsFromShape(int aShapeIndex);

  /**
   * Returns null until computeLabel has set a label for that shape.
   */
  public TLinLabel getLabel(int aShapeIndex);
}
