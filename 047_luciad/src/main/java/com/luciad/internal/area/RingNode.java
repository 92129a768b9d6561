/*
 * Tree node of a RingTree holding a ring index (-1 for the root) and the nodes of the rings nested
 * directly inside it.
 */
package com.luciad.internal.area;

import java.util.ArrayList;
import java.util.List;

class RingNode {

  public List<RingNode> children;
  public int index;
  final RingTree tree;

  RingNode(RingTree tree, int index) {
    this.tree = tree;
    this.children = new ArrayList<RingNode>();
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public List<RingNode> getChildren() {
    return children;
  }

  public void addChild(RingNode aChild) {
    children.add(aChild);
  }
}
