/*
 * Inner node of the partition tree that holds child nodes. It has no geometries of its own, so
 * getValues throws.
 */
package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.geometry.BimGeometry;

import java.util.List;

class BranchPartitionNode implements PartitionNode {
  private final List<PartitionNode> children;

  public BranchPartitionNode(List<PartitionNode> children) {
    // The list is kept as given, without copying.
    this.children = children;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public List<PartitionNode> getChildren() {
    return children;
  }

  @Override
  public List<BimGeometry> getValues() {
    throw new UnsupportedOperationException();
  }
}
