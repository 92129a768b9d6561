package com.luciad.internal.lucy.addons.kml22.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repaints the tree when the repaint timer fires.
 *
 */
 class TreeRepaintListener implements ActionListener {

  final KmlTreeCellRenderer renderer;

  TreeRepaintListener(KmlTreeCellRenderer renderer) {
    this.renderer = renderer;
  }

  /**
   * Reads renderer.tree without a null check; requestRepaint only starts this timer once a tree is
   * set.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    //repaint the whole tree
    renderer.tree.repaint();
  }
}
