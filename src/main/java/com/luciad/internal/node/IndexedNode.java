package com.luciad.internal.node;

import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.relate2.Position;

/**
 * A point node which also holds the position (row and column) at which it occurs
 */
public class IndexedNode extends PointNode {
  /**
   * The index of the node
   */
  private Position fIndex;

  public IndexedNode(SortablePoint aNode, NodeArray aRecorder) {
    this(aNode, aRecorder, null);
  }

  /**
   * aIndex may be null, and then getRow and getColumn throw NullPointerException.
   */
  public IndexedNode(SortablePoint aNode, NodeArray aRecorder, Position aIndex) {
    super(aNode, aRecorder);
    setIndex(aIndex);
  }

  public Position getIndex() {
    return fIndex;
  }

  // Private method to change the index
  private void setIndex(Position aIndex) {
    fIndex = aIndex;
  }

  /**
   * Needs an index given at construction.
   */
  public int getRow() {
    return fIndex.fRow;
  }

  public int getColumn() {
    return fIndex.fColumn;
  }
}
