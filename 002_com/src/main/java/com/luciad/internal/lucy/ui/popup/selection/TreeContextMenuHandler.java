/*
 * Shows the tree's context menu at the pointer when the right button is released. On a
 * right-button press it first moves the tree selection to the row under the pointer, unless that
 * row is already selected.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import com.luciad.lucy.gui.PopupMenuController;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Handles the popupmenu.
 */
class TreeContextMenuHandler extends MouseAdapter {

  final PopupMenuController menu;
  final JTree tree;
  final LabelSelectionPanel owner;

  TreeContextMenuHandler(LabelSelectionPanel owner, PopupMenuController menu, JTree tree) {
    this.owner = owner;
    this.menu = menu;
    this.tree = tree;
  }

  public void mouseReleased(MouseEvent e) {
    if (SwingUtilities.isRightMouseButton(e)) {
      menu.show(tree, e.getX(), e.getY());
    }
  }

  public void mousePressed(MouseEvent e) {
    if (SwingUtilities.isRightMouseButton(e)) {
      // getRowForLocation returns -1 when the pointer is not over any row, and the selection is
      // then left unchanged.
      int index = tree.getRowForLocation(e.getX(), e.getY());
      if ((index != -1) && !tree.isRowSelected(index)) {
        tree.setSelectionRow(index);
      }
    }
  }

}
