/*
 * Records the name field's current text as the pending name and marks changes pending. It reads
 * the text rather than the field's value.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the name field to detect changes.
 */
class NameFieldListener implements PropertyChangeListener {

  final AreaOfInterestCustomizer owner;

  NameFieldListener(AreaOfInterestCustomizer aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    owner.pendingName = owner.nameField.getText();
    owner.setChangesPending(true);
  }
}
