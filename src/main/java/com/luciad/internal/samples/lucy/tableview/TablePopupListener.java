/*
 * Reacts to a popup trigger by making sure the row under the cursor is selected and then showing
 * the popup menu at the click position. Both press and release are checked because the event that
 * reports the popup trigger differs between platforms.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.gui.ILcyPopupMenu;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Selects the row under the mouse and shows the popup menu when a popup is triggered.
 */
class TablePopupListener extends MouseAdapter {

  private JTable table;
  private ILcyPopupMenu popupMenu;

  public TablePopupListener(JTable aTable, ILcyPopupMenu aPopupMenu) {
    this.table = aTable;
    this.popupMenu = aPopupMenu;
  }

  private void showPopupIfTriggered(MouseEvent aMouseEvent) {
    if (aMouseEvent.isPopupTrigger()) {
      Point point = new Point(aMouseEvent.getPoint());
      int row = table.rowAtPoint(point);
      // A row that is already selected keeps the current multi-row selection. Otherwise the
      // selection is replaced by the clicked cell.
      if (!table.isRowSelected(row)) {
        int column = table.columnAtPoint(point);
        table.changeSelection(row, column, false, false);
      }

      if (popupMenu != null) {
        popupMenu.show(aMouseEvent.getComponent(), aMouseEvent.getX(), aMouseEvent.getY());
      }
    }
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    showPopupIfTriggered(aMouseEvent);
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    showPopupIfTriggered(aMouseEvent);
  }

}
