/*
 * Re-fires each event it receives from the EyePositionPanel with unchanged name and values, so
 * listeners on that panel also hear the orientation panel's "changesPending" events.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Relays property changes to the {@link EyePositionPanel}.
 */
class PropertyForwarder implements PropertyChangeListener {
  final EyePositionPanel panel;

  PropertyForwarder( EyePositionPanel panel ) {
    this.panel = panel;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    panel.firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
  }
}
