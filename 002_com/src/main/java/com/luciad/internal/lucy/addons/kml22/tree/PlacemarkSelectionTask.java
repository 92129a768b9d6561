package com.luciad.internal.lucy.addons.kml22.tree;

import javax.swing.event.TreeSelectionEvent;

/**
 * Makes the feature linked to the selected tree object visible and handles the selection.
 *
 */
 class PlacemarkSelectionTask implements Runnable {

  final Object treeNode;
  final TreeSelectionEvent event;
  final TreeSelectionHandler handler;

  PlacemarkSelectionTask(TreeSelectionHandler handler, Object treeNode, TreeSelectionEvent event) {
    this.handler = handler;
    this.treeNode = treeNode;
    this.event = event;
  }

  @Override
  public void run() {
    ((com.luciad.format.kml22.a.c.p) ((com.luciad.lucy.addons.kml22.j) treeNode).getTreeModelObject()).atL().c(true);
    handler.handleSelection(event);
  }

}
