package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.addons.modelreference.TLcyGeodeticReference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Enables the rename action depending on whether the selected geodetic reference is editable.
 */
class GeodeticEditableListener implements PropertyChangeListener {

  final RenameAction renameAction;
  final ReferenceSelectionPanel controller;

  GeodeticEditableListener(RenameAction anAction, ReferenceSelectionPanel aPanel) {
    renameAction = anAction;
    controller = aPanel;
  }

  /**
   * The same action is also driven by the grid panel. Checking the chosen type keeps events from
   * the hidden panel from changing its enabled state.
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    //only update when the geodetic type is selected
    if (ReferenceType.GEODETIC_TYPE == renameAction.owner.typeComboBox.getItemAt(renameAction.owner.typeComboBox.getSelectedIndex())) {
      // Only a "selectedElement" change to a TLcyGeodeticReference toggles the action. Any other
      // value leaves the state unchanged.
      if (event.getNewValue() instanceof TLcyGeodeticReference && "selectedElement".equals(event.getPropertyName())) {
        renameAction.setEnabled(((TLcyGeodeticReference) event.getNewValue()).isEditable());
      }
    }
  }
}
