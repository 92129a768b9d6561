/*
 * Removes the selected row from the owner's table model when checkRowSelected allows it, taking
 * the entry out of both the name and type lists.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes a property from the table.
 */
class RemovePropertyAction implements ActionListener {
  RemovePropertyAction(PropertyTableCustomizer aOwner) {
    owner = aOwner;
  }

  public void actionPerformed(ActionEvent aActionEvent) {
    if (owner.checkRowSelected()) {
      owner.tableModel.removeRow(owner.table.getSelectedRow());
    }
  }

  final PropertyTableCustomizer owner;
}
