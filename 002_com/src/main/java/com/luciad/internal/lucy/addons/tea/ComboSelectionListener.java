package com.luciad.internal.lucy.addons.tea;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Internal ItemListener utilized by ObjectComboBox.  This listener listens
 * for item state changes in the combo box, and updates the property value
 * accordingly if a new item has been selected.
 */
class ComboSelectionListener implements ItemListener {

  /**
   * Strong reference to the combo box. The combo box also holds this listener in its itemListener
   * field, so neither keeps the other alive on its own.
   */
  final ObjectComboBox owner;

  ComboSelectionListener(ObjectComboBox c) {
    owner = c;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Only SELECTED events are written to the property. The DESELECTED event for the previously
    // chosen item is ignored, so each change is stored once.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      // Remove the property listener so that we don't get double mailings to
      // property listeners: once when setObject() is called and once from the
      // event that triggered the call to setObject.
      owner.properties.removePropertyChangeListener(owner.propertyName, owner.propertyListener);

      // Set the property value to the current selection.
      owner.properties.setObject(owner.propertyName, e.getItem(), owner.valueClass);

      // Add the property listener again.
      owner.properties.addPropertyChangeListener(owner.propertyName, owner.propertyListener);
    }
  }
}
