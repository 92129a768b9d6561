/*
 * Keeps the remove and move buttons of a PropertyTableCustomizer in step with the table selection.
 * All three are disabled when nothing is selected; remove is enabled otherwise.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PropertyTableSelectionListener implements ListSelectionListener {

  PropertyTableSelectionListener(PropertyTableCustomizer propertyTableCustomizer) {
    owner = propertyTableCustomizer;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    ListSelectionModel lsm =
        (ListSelectionModel) e.getSource();
    if (lsm.isSelectionEmpty()) {
      //no rows are selected
      owner.fRemovePropertyButton.setEnabled(false);
      owner.fMoveDownButton.setEnabled(false);
      owner.fMoveUpButton.setEnabled(false);
    } else {
      int selectedRow = lsm.getMinSelectionIndex();

      //selectedRow is selected
      owner.fRemovePropertyButton.setEnabled(true);
      // Move up needs a row above and move down needs a row below. For example, with 3 rows and
      // row 2 selected, up is enabled and down is disabled, since 2 is not less than 2.
      owner.fMoveUpButton.setEnabled(selectedRow > 0);
      owner.fMoveDownButton.setEnabled(selectedRow < owner.fTable.getRowCount() - 1);
    }
  }
  final PropertyTableCustomizer owner;
}
