package com.luciad.internal.lucy.addons.drawing.editor2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds a new property to the table.
 */
class NewPropertyAction implements ActionListener {
  NewPropertyAction(PropertyTableCustomizer aOwner) {
    owner = aOwner;
  }

  public void actionPerformed(ActionEvent aActionEvent) {
    // Keeps drawing numbered names until none matches a name in column 0; fTypeIndex grows on every
    // attempt, including rejected ones.
    String lName = owner.getNameColumnTitle()+owner.fTypeIndex++;
    for (int i=0;i<owner.fTableModel.getRowCount();i++) {
      if (lName.equals(owner.fTableModel.getValueAt(i, 0))) {
        lName = owner.getNameColumnTitle()+owner.fTypeIndex++;
        i = 0;
      }
    }
    // New rows always start with type String.
    owner.fTableModel.addRow(lName, String.class);
  }

  final PropertyTableCustomizer owner;
}
