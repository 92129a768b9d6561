/*
 * Walks the elements under a branch node child by child, reusing one nested enumeration that
 * setNode re-points at each child in turn; nesting follows the tree depth, so the leaves supply
 * the actual elements.
 */
package com.luciad.internal.model;

final class BranchEnumeration implements NodeEnumeration {
  BranchNode node;
  int childIndex;
  NodeEnumeration childEnumeration;

  public BranchEnumeration(BranchNode branchNode) {
    this.node = branchNode;
    childIndex = 0;
    childEnumeration = (NodeEnumeration) ((SpatialNode2) node.getChild(0)).elements();
  }

  @Override
  public void setNode(SpatialNode2 spatialNode2) {
    node = (BranchNode) spatialNode2;
    childIndex = 0;
    childEnumeration.setNode((SpatialNode2) node.getChild(0));
  }

  @Override
  public boolean hasMoreElements() {
    return childIndex < node.getChildCount();
  }

  @Override
  public Object nextElement() {
    Object result = childEnumeration.nextElement();

    // Moving to the next child right after a child's last element keeps hasMoreElements a plain
    // index check; this presumes no child is empty.
    if (!childEnumeration.hasMoreElements()) {
      childIndex++;
      if (childIndex < node.getChildCount()) {
        childEnumeration.setNode((SpatialNode2) node.getChild(childIndex));
      }
    }
    return result;
  }
}
