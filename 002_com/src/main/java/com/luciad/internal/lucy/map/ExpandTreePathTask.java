/*
 * Expands, on the event-dispatch thread, the tree row of one layer group decoded from a workspace.
 */
package com.luciad.internal.lucy.map;

import com.luciad.internal.gui.tree.TreePathUtils;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class ExpandTreePathTask implements Runnable {
  final Object node;
  final JTree tree;

  ExpandTreePathTask(Object aTreeNode, JTree aTree) {
    node = aTreeNode;
    tree = aTree;
  }

  @Override
  public void run() {
    TreePath path = TreePathUtils.findPath(node, tree.getModel());
    // A node absent from the tree model is skipped.
    if (path != null) {
      tree.expandPath(path);
    }
  }
}
