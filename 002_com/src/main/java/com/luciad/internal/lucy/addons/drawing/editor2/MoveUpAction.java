/*
 * Moves the selected table row one place up and keeps it selected. Nothing happens when no row is
 * selected or when the first row, index 0, is selected.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves a selected property up.
 */
class MoveUpAction implements ActionListener {
  MoveUpAction(PropertyTableCustomizer aOwner) {
    owner = aOwner;
  }

  public void actionPerformed(ActionEvent aActionEvent) {
    if (owner.checkRowSelected() && owner.table.getSelectedRow()>=1) {
      int from = owner.table.getSelectedRow();
      int to = from - 1;
      owner.tableModel.moveRow(from, to);
      owner.table.setRowSelectionInterval(to, to);
    }
  }

  final PropertyTableCustomizer owner;
}
