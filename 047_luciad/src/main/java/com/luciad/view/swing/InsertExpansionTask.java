/*
 * Runs on the Swing thread after an insert. It first re-expands the nodes that were expanded
 * before the insert, then restores recorded expansion inside each inserted subtree.
 */
package com.luciad.view.swing;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

class InsertExpansionTask implements Runnable {

  final ArrayList nodes;
  final TreeModelEvent event;
  final ExpansionTrackingListener owner;

  InsertExpansionTask(ExpansionTrackingListener owner, ArrayList nodes, TreeModelEvent event) {
    this.owner = owner;
    this.nodes = nodes;
    this.event = event;
  }

  @Override
  public void run() {
    // Re-expand all previously expanded nodes.
    owner.expandNodes(nodes);

    // The event path names the parent, so restoreExpanded appends each inserted child itself.
    Object[] children = event.getChildren();
    TreePath path = new TreePath(event.getPath());
    for (Object child : children) {
      owner.restoreExpanded(child, path);
    }
  }
}
