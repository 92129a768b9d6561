/*
 * Swing action that deletes the selected row from the observer table's ObservedObjectsTableModel.
 * The action is enabled only while the table has such a model and a selected row. Deleting a row
 * only edits the table's copy; the observer changes when the customizer panel applies its changes.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * Action that removes an observed object from the currently edited observer configuration.
 */
class StopObservingAction extends AbstractAction {

  private final JTable table;

  StopObservingAction(JTable aTable) {
    super(Language.getString("Stop observing"));

    table = aTable;

    // The enabled state is set once here, before any event has fired.
    updateEnabledState();
    // The table fires this when the customizer panel swaps models, for example to an empty
    // DefaultTableModel, which disables the action.
    aTable.addPropertyChangeListener("model", aE -> updateEnabledState());
    aTable.getSelectionModel().addListSelectionListener(aE -> updateEnabledState());
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    if (table.getSelectedRow() != -1 && table.getModel() instanceof ObservedObjectsTableModel) {
      ObservedObjectsTableModel tableModel = (ObservedObjectsTableModel) table.getModel();
      // The selected view row is mapped to a model row, so the right entry is removed when the
      // table is sorted or filtered.
      tableModel.removeRow(table.convertRowIndexToModel(table.getSelectedRow()));
    }
  }

  private void updateEnabledState() {
    setEnabled(table.getModel() instanceof ObservedObjectsTableModel && table.getSelectedRow() != -1);
  }

}
