/*
 * Writes the combo box selection into the properties: a selected item is stored under the property
 * name and a deselected one removes the key, so a selection change first removes the key and then
 * rewrites it.
 */
package com.luciad.internal.lucy.gui.binding;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ChoiceItemListener
  implements ItemListener {

  final ChoiceComboBox owner;

  ChoiceItemListener(final ChoiceComboBox aOwner) {
    owner = aOwner;
  }

  @Override
  public void itemStateChanged(ItemEvent evt) {
    if (evt.getStateChange() == ItemEvent.SELECTED) {
      final Object obj = evt.getItem();
      // Detaching the property listener keeps this write from being fed back into setSelectedItem
      // on the owner.
      owner.properties.removePropertyChangeListener(owner.propertyName, owner.propertyListener);
      owner.properties.setObject(owner.propertyName, obj, obj.getClass());
      owner.properties.addPropertyChangeListener(owner.propertyName, owner.propertyListener);
    } else if (evt.getStateChange() == ItemEvent.DESELECTED) {
      owner.properties.removePropertyChangeListener(owner.propertyName, owner.propertyListener);
      owner.properties.remove(owner.propertyName);
      owner.properties.addPropertyChangeListener(owner.propertyName, owner.propertyListener);
    }
  }
}
