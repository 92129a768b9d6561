/*
 * Moves the selected table row one place down and keeps it selected. Nothing happens when no row
 * is selected or when the last row is selected.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves a selected property down.
 */
class MoveDownAction implements ActionListener {
  MoveDownAction(PropertyTableCustomizer aOwner) {
    owner = aOwner;
  }

  public void actionPerformed(ActionEvent aActionEvent) {
    if (owner.checkRowSelected() && owner.table.getSelectedRow()+1<owner.tableModel.getRowCount()) {
      int from = owner.table.getSelectedRow();
      int to = from + 1;
      owner.tableModel.moveRow(from, to);
      owner.table.setRowSelectionInterval(to, to);
    }
  }

  final PropertyTableCustomizer owner;
}
