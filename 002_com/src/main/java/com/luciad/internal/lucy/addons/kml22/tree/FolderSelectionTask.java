/*
 * Runnable that TreeSelectionHandler queues with TLcdAWTUtil.invokeLater when the selected node
 * wraps an a.c.j feature. It calls c(true) on that feature and then passes the event back to the
 * handler's handleSelection.
 */
package com.luciad.internal.lucy.addons.kml22.tree;

import javax.swing.event.TreeSelectionEvent;

/**
 * Makes the selected feature visible and handles the selection.
 *
 */
 class FolderSelectionTask implements Runnable {

  final Object treeNode;
  final TreeSelectionEvent event;
  final TreeSelectionHandler handler;

  FolderSelectionTask(TreeSelectionHandler handler, Object treeNode, TreeSelectionEvent event) {
    this.handler = handler;
    this.treeNode = treeNode;
    this.event = event;
  }

  @Override
  public void run() {
    // The casts rely on the handler having checked the wrapper and feature types before queueing
    // this task.
    com.luciad.format.kml22.a.c.j rootNode = (com.luciad.format.kml22.a.c.j) ((com.luciad.lucy.addons.kml22.j) treeNode).getTreeModelObject();
    rootNode.c(true);
    handler.handleSelection(event);
  }
}
