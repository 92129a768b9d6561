package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.addons.modelreference.TLcyGridReference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Enables the rename action depending on whether the selected grid reference is editable.
 */
class GridEditableListener implements PropertyChangeListener {

  final RenameAction renameAction;
  final ReferenceSelectionPanel controller;

  GridEditableListener(RenameAction anAction, ReferenceSelectionPanel aPanel) {
    renameAction = anAction;
    controller = aPanel;
  }

  /**
   * The same action is also driven by the geodetic panel. Checking the chosen type keeps events
   * from the hidden panel from changing its enabled state.
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    //only update when the grid type is selected
    if (ReferenceType.GRID_TYPE == renameAction.owner.typeComboBox.getItemAt(renameAction.owner.typeComboBox.getSelectedIndex())) {
      // Only a "selectedElement" change to a TLcyGridReference toggles the action. Any other value
      // leaves the state unchanged.
      if (event.getNewValue() instanceof TLcyGridReference && "selectedElement".equals(event.getPropertyName())) {
        renameAction.setEnabled(((TLcyGridReference) event.getNewValue()).isEditable());
      }
    }
  }
}
