/*
 * Writes each new value of a sensor row's SAC field into that row's sensor; the field's format
 * checks the value against the range 0 to 255.
 */
package com.luciad.lucy.addons.asterix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SacChangeListener implements PropertyChangeListener {
  final SensorEntryPanel sensorEntry;

  SacChangeListener( SensorEntryPanel aSensorEntry ) {
    sensorEntry = aSensorEntry;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
    sensorEntry.sensor.setSac( (Integer) aPropertyChangeEvent.getNewValue() );
  }
}
