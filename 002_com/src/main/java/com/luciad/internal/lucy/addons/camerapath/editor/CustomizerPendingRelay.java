/*
 * Copies the "changesPending" value of an EyePositionPanel onto its CameraPathCustomizer; an event
 * without a new value counts as pending, and a non-null new value must be a Boolean or the cast
 * fails.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CustomizerPendingRelay implements PropertyChangeListener {
  final CameraPathCustomizer customizer;

  CustomizerPendingRelay( CameraPathCustomizer customizer ) {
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
