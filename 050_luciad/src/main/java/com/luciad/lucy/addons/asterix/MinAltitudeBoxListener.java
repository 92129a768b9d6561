/*
 * On each toggle of the minimum-altitude checkbox, stores the tick state and the field's current
 * value in the panel's working settings and enables the field only while ticked.
 */
package com.luciad.lucy.addons.asterix;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MinAltitudeBoxListener implements ItemListener {
  final AltitudeFilterPanel panel;

  MinAltitudeBoxListener( AltitudeFilterPanel panel ) {
    this.panel = panel;
  }

  @Override
  public void itemStateChanged( ItemEvent e ) {
    panel.settings.setMinAltitude( panel.minAltitudeBox.isSelected(), (Double) panel.minAltitudeField.getValue() );
    panel.minAltitudeField.setEnabled( panel.minAltitudeBox.isSelected() );
  }
}
