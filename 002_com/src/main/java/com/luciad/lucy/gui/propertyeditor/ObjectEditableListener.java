/*
 * Property listener that refreshes the owning model customizer panel from its object whenever the
 * editable or editableSupported property changes, ignoring every other property name.
 */
package com.luciad.lucy.gui.propertyeditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for domain object editable changes.
 */
class ObjectEditableListener implements PropertyChangeListener {

  // the owner object.
  final ModelCustomizerPanel owner;

  // constructor ------------------------------------------------------------------------------------------------------

  ObjectEditableListener(ModelCustomizerPanel aModelCustomizerPanel) {
    owner = aModelCustomizerPanel;
  }

  // PropertyListener -------------------------------------------------------------------------------------------------

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("editable".equals(evt.getPropertyName())
        || "editableSupported".equals(evt.getPropertyName())) {
      // Each matching event triggers a full refresh without comparing old and new values, so
      // repeated events refresh repeatedly.
      owner.updateCustomizerPanelFromObject();
    }
  }
}
