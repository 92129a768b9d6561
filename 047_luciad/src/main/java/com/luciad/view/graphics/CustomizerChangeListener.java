/*
 * Relays a change in a PainterRegistryCustomizer's selector: it notifies the customizer's own
 * listeners, then gives the target editor the edited registry.
 */
package com.luciad.view.graphics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A helper class for the PainterRegistryCustomizer
 */
class CustomizerChangeListener implements PropertyChangeListener {

  final PainterRegistryCustomizer customizer;

  CustomizerChangeListener(PainterRegistryCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  public void propertyChange(PropertyChangeEvent e) {
    if (customizer.changeSupport != null) {
      // Uses this listener as the source and carries no property name or values, so it only says
      // that something changed.
      PropertyChangeEvent event = new PropertyChangeEvent(this, null, null, null);
      customizer.changeSupport.firePropertyChange(event);
    }
    if (customizer.target != null) {
      // Passes a clone, so the editor's value and the customizer's working registry can change
      // independently.
      customizer.target.setValue(customizer.registry.clone());
    }
  }
}
