/*
 * Shows the list's popup menu at the pointer when the right button is released.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import com.luciad.lucy.gui.PopupMenuController;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

class ListContextMenuHandler extends MouseAdapter {

  final PopupMenuController menu;
  final JList list;
  final LabelSelectionPanel owner;

  ListContextMenuHandler(LabelSelectionPanel owner, PopupMenuController menu, JList list) {
    this.owner = owner;
    this.menu = menu;
    this.list = list;
  }

  public void mouseReleased(MouseEvent e) {
    if (SwingUtilities.isRightMouseButton(e)) {
      menu.show(list, e.getX(), e.getY());
    }
  }

  /**
   * On a right-button press, selects the row under the pointer unless it is already selected, so
   * the menu acts on that row while a multi-row selection that includes it is kept;
   * locationToIndex returns -1 only for an empty list.
   */
  public void mousePressed(MouseEvent e) {
    if (SwingUtilities.isRightMouseButton(e)) {
      int index = list.locationToIndex(
          new Point(e.getX(), e.getY()));
      if ((index != -1)
          && !list.getSelectionModel().isSelectedIndex(index)) {
        list.setSelectedIndex(index);
      }
    }
  }

}
