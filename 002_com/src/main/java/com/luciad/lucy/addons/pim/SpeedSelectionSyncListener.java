package com.luciad.lucy.addons.pim;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Synchronizes the selection in the combo box with the speed model
 */
class SpeedSelectionSyncListener implements PropertyChangeListener {
  final SpeedEditor owner;

  SpeedSelectionSyncListener(SpeedEditor aSpeedEditor) {
    owner = aSpeedEditor;
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    // The new value is selected unchanged, so it must equal an item in the combo.
    if ("speed".equals(aEvent.getPropertyName())) {
      owner.getCombo().setSelectedItem(aEvent.getNewValue());
    }
  }
}
