/*
 * Enumerates a leaf node's stored elements by index; setNode re-targets it at another leaf and
 * restarts at zero, so one instance can serve successive leaves.
 */
package com.luciad.internal.model;

final class LeafEnumeration implements NodeEnumeration {
  LeafNode leaf;
  int index;

  public LeafEnumeration(LeafNode leafNode) {
    this.leaf = leafNode;
    index = 0;
  }

  @Override
  public void setNode(SpatialNode2 spatialNode2) {
    leaf = (LeafNode) spatialNode2;
    index = 0;
  }

  @Override
  public boolean hasMoreElements() {
    return index < leaf.getChildCount();
  }

  @Override
  public Object nextElement() {
    return leaf.getChild(index++);
  }
}
