/*
 * Sets the pending state of a CameraViewTimeCustomizer from each event's new value; a missing
 * value counts as pending, and a non-null value must be a Boolean, otherwise the cast throws.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Relays changes pending events to the customizer.
 */
class PendingChangeRelay implements PropertyChangeListener {
  final CameraViewTimeCustomizer customizer;

  PendingChangeRelay( CameraViewTimeCustomizer customizer ) {
    this.customizer = customizer;
  }

  @Override
  public void propertyChange( PropertyChangeEvent event ) {
    boolean changesPending = true;
    if ( event.getNewValue() != null ) {
      changesPending = ( (Boolean) event.getNewValue() ).booleanValue();
    }
    customizer.setChangesPending( changesPending );
  }
}
