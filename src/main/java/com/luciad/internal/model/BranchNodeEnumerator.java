/*
 * Enumerates every element under a branch using one child enumerator, which setNode repoints at
 * each child in turn. hasMoreElements relies on every child yielding at least one element.
 */
package com.luciad.internal.model;

final class BranchNodeEnumerator implements NodeEnumerator {
  BranchNode node;
  int index;
  NodeEnumerator enumerator;

  public BranchNodeEnumerator(BranchNode aNode) {
    node = aNode;
    index = 0;
    enumerator = (NodeEnumerator) ((BoundedNode) node.getChild(0)).elements();
  }

  @Override
  public void setNode(BoundedNode aNode) {
    node = (BranchNode) aNode;
    index = 0;
    enumerator.setNode((BoundedNode) node.getChild(0));
  }

  @Override
  public boolean hasMoreElements() {
    return index < node.getChildCount();
  }

  @Override
  public Object nextElement() {
    Object object = enumerator.nextElement();

    // The current child is exhausted, so the same enumerator moves to the next child.
    if (!enumerator.hasMoreElements()) {
      if (++index < node.getChildCount()) {
        enumerator.setNode((BoundedNode) node.getChild(index));
      }
    }

    return object;
  }
}
