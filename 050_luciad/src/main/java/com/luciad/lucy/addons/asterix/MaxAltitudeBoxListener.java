/*
 * On each toggle of the maximum-altitude checkbox, stores the tick state and the field's current
 * value in the panel's working settings and enables the field only while ticked.
 */
package com.luciad.lucy.addons.asterix;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MaxAltitudeBoxListener implements ItemListener {

  final AltitudeFilterPanel panel;

  MaxAltitudeBoxListener( AltitudeFilterPanel panel ) {
    this.panel = panel;
  }

  @Override
  public void itemStateChanged( ItemEvent e ) {
    panel.settings.setMaxAltitude( panel.maxAltitudeBox.isSelected(), (Double) panel.maxAltitudeField.getValue() );
    panel.maxAltitudeField.setEnabled( panel.maxAltitudeBox.isSelected() );
  }
}
