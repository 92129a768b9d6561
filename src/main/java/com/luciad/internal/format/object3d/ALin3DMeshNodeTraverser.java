package com.luciad.internal.format.object3d;

import com.luciad.format.object3d.ILcd3DMeshNode;

/**
 * Base class for 3D mesh node traversers.
 */
public abstract class ALin3DMeshNodeTraverser {

  /**
   * Depth-first, pre-order traversal: a node's enterSubtree runs before any of its children, and
   * its exitSubtree runs only after every child subtree has finished. Returning false prunes the
   * whole subtree and also skips exitSubtree for that node.
   */
  public void traverseSceneGraph(ILcd3DMeshNode aNode) {
    // Enter the subtree with the given root node and if entering is considered allowed, descend further
    if (enterSubtree(aNode)) {
      // Recursively traverse all child nodes
      for (ILcd3DMeshNode child : aNode.getChildren()) {
        // Recursion depth equals the depth of the scene graph, so a very deep graph uses a
        // matching amount of call stack.
        traverseSceneGraph(child);
      }

      // Signal termination of the subtree recursion
      exitSubtree(aNode);
    }
  }

  /**
   * Method invoked when the traverser enters a subtree in the scene graph.
   *
   * @param aNode the mesh node at which the subtree is rooted.
   * @return <code>true</code>, if subtree traversal allowed, <code>false</code> otherwise
   */
  public abstract boolean enterSubtree(ILcd3DMeshNode aNode);

  /**
   * Method invoked when the traverser exits a subtree in the scene graph.
   * This method is only called when enterSubtree() returns true
   *
   * @param aNode the mesh node at which the subtree is rooted.
   */
  public abstract void exitSubtree(ILcd3DMeshNode aNode);

}
