package com.luciad.format.object3d.openflight.node;

/**
 * Children are indexed from 0 to getChildCount() - 1, as the traversers iterate them.
 */
public interface Node2 extends com.luciad.format.object3d.Node {

  int getChildCount();

  Node2 getChild(int aChildIndex);

  /**
   * Returns the parent of this node, or null for the root.
   */
  Node2 getParent();

  String getID();

  /**
   * Implementations call the visit overload for their own type.
   */
  void accept(NodeVisitor aVisitor);
}
