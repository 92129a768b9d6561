package com.luciad.format.object3d.openflight.node;

/**
 * Post-order depth-first walk. A rejected node is skipped together with its whole subtree and gets
 * no leave call.
 */
public abstract class FilteredTraverser {

  /**
   * Traverses the tree
   */
  public void traverse(Node2 aNode) {
    if (shouldTraverse(aNode)) {
      for (int i = 0, n = aNode.getChildCount(); i < n; i++) {
        // Recursion depth equals tree depth.
        traverse(aNode.getChild(i));
      }
      leave(aNode);
    }
  }

  /**
   * Returns true if the traverser should traverse the given node.
   */
  abstract public boolean shouldTraverse(Node2 aNode);

  /**
   * Called when the traverser leaves a node, after its children have been traversed.
   */
  abstract public void leave(Node2 aNode);

}
