package com.luciad.internal.geometry2.graph.node;

import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.graph.TLinLabel;
import com.luciad.internal.geometry2.intersector.TLinIndex;

/**
 * A node that additionally carries a {@link TLinIndex} referring to an edge and an object.
 */
public class TLinIndexedNode extends TLinNode {

  /**
   * Null when built with the two-argument constructor. getEdgeIndex and getObjectIndex dereference
   * it, so call them only on nodes that were given an index.
   */
  private TLinIndex fIndex;


  /**
   * Leaves the index null.
   */
  public TLinIndexedNode(TLinCoordinate aCoordinate, TLinLabel aTLinLabel) {
    this(aCoordinate, aTLinLabel, null);
  }

  public TLinIndexedNode(TLinCoordinate aCoordinate, TLinLabel aTLinLabel, TLinIndex aIndex) {
    super(aCoordinate, aTLinLabel);
    this.setIndex(aIndex);
  }

  /**
   * Returns the index of this node.
   *
   * @return The index, possibly null.
   */
  public TLinIndex getIndex() {
    return fIndex;
  }

  private void setIndex(TLinIndex aIndex) {
    fIndex = aIndex;
  }

  /**
   * Edge index corresponding with this node.
   *
   * @return The edgeIndex.
   */
  public int getEdgeIndex() {
    return fIndex.fEdgeIndex;
  }

  /**
   * Object index corresponding with this node.
   *
   * @return The objectIndex.
   */
  public int getObjectIndex() {
    return fIndex.fObjectIndex;
  }
}
