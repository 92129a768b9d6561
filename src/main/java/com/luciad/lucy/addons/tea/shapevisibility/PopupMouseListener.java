/*
 * Mouse listener for the observer table that opens the popup menu on right-button release. On
 * right-button press, it first selects the row under the cursor, so the popup's action targets the
 * row that was clicked.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class PopupMouseListener extends MouseAdapter {

  final JPopupMenu popupMenu;
  final ObserverCustomizerPanel panel;

  PopupMouseListener(ObserverCustomizerPanel aPanel, JPopupMenu aPopupMenu) {
    super();
    panel = aPanel;
    popupMenu = aPopupMenu;
  }

  @Override
  public void mouseReleased(MouseEvent aE) {
    if (SwingUtilities.isRightMouseButton(aE)) {
      // The popup opens at the cursor, in the table's coordinates.
      popupMenu.show(panel.table, aE.getX(), aE.getY());
    }
  }

  @Override
  public void mousePressed(MouseEvent aE) {
    if (SwingUtilities.isRightMouseButton(aE)) {
      int row = panel.table.rowAtPoint(new Point(aE.getPoint()));
      // rowAtPoint gives -1 below the last row. An already selected row is left as is, so the
      // existing selection is not reset.
      if (row != -1 && !panel.table.isRowSelected(row)) {
        panel.table.changeSelection(row, 0, false, false);
      }
    }
  }
}
