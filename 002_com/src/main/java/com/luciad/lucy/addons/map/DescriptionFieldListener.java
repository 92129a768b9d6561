/*
 * Copies the description field's committed value into the owner's pending description and marks
 * changes pending. The value is applied only when the owner applies its changes.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the description field to detect changes.
 */
class DescriptionFieldListener implements PropertyChangeListener {

  final AreaOfInterestCustomizer owner;

  DescriptionFieldListener(AreaOfInterestCustomizer aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    owner.pendingDescription = (String) owner.descriptionField.getValue();
    owner.setChangesPending(true);
  }
}
