/*
 * Runs after a structure change: it re-expands the nodes that were expanded beforehand, then
 * reapplies the earlier selection.
 */
package com.luciad.view.swing;

import java.util.ArrayList;
import java.util.List;

class StructureExpansionTask implements Runnable {

  final ArrayList nodes;
  /**
   * Holds the selected objects that the listener captured before the change.
   */
  final List expandedPaths;
  final ExpansionTrackingListener owner;

  StructureExpansionTask(ExpansionTrackingListener owner, ArrayList nodes, List expandedPaths) {
    this.owner = owner;
    this.nodes = nodes;
    this.expandedPaths = expandedPaths;
  }

  @Override
  public void run() {
    // Re-expand all previously expanded nodes
    owner.expandNodes(nodes);
    owner.tree.setSelectedObjects(expandedPaths);
  }
}
