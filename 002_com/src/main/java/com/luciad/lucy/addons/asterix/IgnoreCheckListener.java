/*
 * Reacts to the Ignore check box of a sensor row. Ticking it disables the sensor and locks its
 * location field; unticking re-enables both, so an ignored sensor's location cannot be edited.
 */
package com.luciad.lucy.addons.asterix;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class IgnoreCheckListener implements ItemListener {
  final SensorEntryPanel sensorEntry;

  IgnoreCheckListener( SensorEntryPanel aSensorEntry ) {
    sensorEntry = aSensorEntry;
  }

  @Override
  public void itemStateChanged( ItemEvent e ) {
    if ( e.getStateChange() == ItemEvent.SELECTED ) {
      sensorEntry.sensor.setEnabled( false );
      sensorEntry.locationField.setEnabled( false );
    } else if ( e.getStateChange() == ItemEvent.DESELECTED ) {
      sensorEntry.sensor.setEnabled( true );
      sensorEntry.locationField.setEnabled( true );
    }
  }
}
