/*
 * Copies each new value of a sensor row's location field into that row's sensor. It builds a fresh
 * LonLatHeightPoint from the point's x, y and z, so the sensor never holds the field's own point
 * object.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.points.LonLatHeightPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LocationChangeListener implements PropertyChangeListener {
  final SensorEntryPanel sensorEntry;

  LocationChangeListener( SensorEntryPanel aSensorEntry ) {
    sensorEntry = aSensorEntry;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
    ILcdPoint value = (ILcdPoint) aPropertyChangeEvent.getNewValue();
    sensorEntry.sensor.setLocation( new LonLatHeightPoint( value.getX(), value.getY(), value.getZ() ) );
  }
}
