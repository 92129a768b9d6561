/*
 * Timer callback that repaints the renderer's whole tree; the renderer only starts the timer after
 * its tree reference has been set.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TreeRepaintAction implements ActionListener {

  final CheckBoxTreeCellRenderer renderer;

  TreeRepaintAction(CheckBoxTreeCellRenderer renderer) {
    this.renderer = renderer;
  }

  // repaints tree after selection changes
  public void actionPerformed(ActionEvent event) {
    renderer.tree.repaint();
  }
}
