package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.model.element.BimElement;

import java.util.List;

/**
 * Keeps the list it is given without copying it.
 */
class LeafPartitionNode implements PartitionNode {
  private final List<BimElement> values;

  public LeafPartitionNode(List<BimElement> values) {
    this.values = values;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  @Override
  public List<PartitionNode> getChildren() {
    // Leaves have no children; check isLeaf first.
    throw new UnsupportedOperationException();
  }

  @Override
  public List<BimElement> getValues() {
    return this.values;
  }
}
