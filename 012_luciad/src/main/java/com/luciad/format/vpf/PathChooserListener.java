/*
 * Handles the browse button by asking the tree for a database directory and, when one is chosen,
 * repainting the view and scheduling a DirectoryLoadTask for that path.
 */
package com.luciad.format.vpf;

import java.awt.event.ActionListener;

class PathChooserListener implements ActionListener {
  final VpfDatabaseTree tree;

  PathChooserListener(VpfDatabaseTree vpfDatabaseTree) {
    this.tree = vpfDatabaseTree;
  }

  /**
   * Load a new set of libraries at the specified path
   */
  @Override
  public void actionPerformed(java.awt.event.ActionEvent event) {
    final String fPath = tree.chooseDatabasePath();
    // A cancelled dialog, or a path that cannot be resolved, yields null and nothing happens.
    if (fPath != null) {
      if (tree.gxyView !=null ) {
        tree.gxyView.repaint();
      }

      com.luciad.gui.SwingSupport.execute(new DirectoryLoadTask(this, fPath));
    }
  }
}
