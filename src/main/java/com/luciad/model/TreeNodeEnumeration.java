package com.luciad.model;

import java.util.Enumeration;

/**
 * Enumeration which allows the current node that is issued while traversing
 * a tree of bounds nodes to be set.
 */
interface TreeNodeEnumeration extends Enumeration{
  /**
   * Sets the current node.
   * @param aNode the current node
   */
  void setCurrentNode( BoundsTreeNode aNode );
}
