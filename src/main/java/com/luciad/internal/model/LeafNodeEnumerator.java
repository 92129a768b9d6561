/*
 * Yields a leaf's children in slot order. setNode repoints it at another leaf and restarts at slot
 * 0, so one instance can be reused.
 */
package com.luciad.internal.model;

final class LeafNodeEnumerator implements NodeEnumerator {
  LeafNode leaf;
  int index;

  public LeafNodeEnumerator(LeafNode aLeaf) {
    leaf = aLeaf;
    index = 0;
  }

  @Override
  public void setNode(BoundedNode aLeaf) {
    leaf = (LeafNode) aLeaf;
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
