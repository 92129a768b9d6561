/*
 * Copies the minimum-altitude field's new value, with the current checkbox state, into the panel's
 * working settings; the value is read from the field, not from the event.
 */
package com.luciad.lucy.addons.asterix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MinAltitudeValueListener implements PropertyChangeListener {
  final AltitudeFilterPanel panel;

  MinAltitudeValueListener( AltitudeFilterPanel panel ) {
    this.panel = panel;
  }

  @Override
  public void propertyChange( PropertyChangeEvent event ) {
    panel.settings.setMinAltitude( panel.minAltitudeBox.isSelected(), (Double) panel.minAltitudeField.getValue() );
  }
}
