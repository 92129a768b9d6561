package com.luciad.internal.lucy.addons.kml22.tree;

import com.luciad.format.kml22.a.h;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Listens to tree selections.
 *
 */
 class TreeSelectionHandler implements TreeSelectionListener {

  final KmlTreeCellRenderer renderer;

  TreeSelectionHandler(KmlTreeCellRenderer r) {
    this.renderer = r;
  }

  @Override
  public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
    // Only a non-null lead path ending in a wrapped tree node is handled; the work is passed to
    // com.luciad.gui.TLcdAWTUtil.invokeLater as a task.
    if (treeSelectionEvent.getNewLeadSelectionPath() != null && treeSelectionEvent.getNewLeadSelectionPath().getLastPathComponent() != null) {
      if (treeSelectionEvent.getNewLeadSelectionPath().getLastPathComponent() instanceof com.luciad.lucy.addons.kml22.j) {
        Object linkedFeature = treeSelectionEvent.getNewLeadSelectionPath().getLastPathComponent();
        // A j goes to the folder task and a p to the placemark task; any other object type is
        // ignored.
        if (((com.luciad.lucy.addons.kml22.j) linkedFeature).getTreeModelObject() instanceof com.luciad.format.kml22.a.c.j) {
          com.luciad.gui.TLcdAWTUtil.invokeLater(new FolderSelectionTask(this, linkedFeature, treeSelectionEvent));
        } else if (((com.luciad.lucy.addons.kml22.j) linkedFeature).getTreeModelObject() instanceof com.luciad.format.kml22.a.c.p) {
          com.luciad.gui.TLcdAWTUtil.invokeLater(new PlacemarkSelectionTask(this, linkedFeature, treeSelectionEvent));
        }
      }
    }
  }

  /**
   * The common core of processing
   */
   final void handleSelection(final TreeSelectionEvent treeSelectionEvent) {
    renderer.expandSelected(treeSelectionEvent.getNewLeadSelectionPath().getPath());
    // Only a parent that wraps a container h is told that the selected child changed.
    if (treeSelectionEvent.getNewLeadSelectionPath().getParentPath().getLastPathComponent() instanceof com.luciad.lucy.addons.kml22.j &&
            ((com.luciad.lucy.addons.kml22.j) treeSelectionEvent.getNewLeadSelectionPath().getParentPath().getLastPathComponent()).getTreeModelObject() instanceof h) {
      h parent = (h) ((com.luciad.lucy.addons.kml22.j) treeSelectionEvent.getNewLeadSelectionPath().getParentPath().getLastPathComponent()).getTreeModelObject();
      //inform the parent model that the selected element changed
      parent.asi().elementChanged(((com.luciad.lucy.addons.kml22.j) treeSelectionEvent.getNewLeadSelectionPath().getLastPathComponent()).getTreeModelObject(), 0);
    }
    //repaint to make selection visually reflect
    renderer.tree.repaint();
  }

}
