/*
 * Terminal node of the partition tree that carries one partition's geometry list as given. It has
 * no children, so getChildren throws and callers must check isLeaf first.
 */
package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.geometry.BimGeometry;

import java.util.List;

class LeafPartitionNode implements PartitionNode {
  private final List<BimGeometry> values;

  public LeafPartitionNode(List<BimGeometry> values) {
    this.values = values;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  @Override
  public List<PartitionNode> getChildren() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<BimGeometry> getValues() {
    return this.values;
  }
}
