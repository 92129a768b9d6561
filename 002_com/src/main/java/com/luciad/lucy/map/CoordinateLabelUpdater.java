/*
 * Copies the tracker's current formatted text into the label on every property change, whatever
 * property name the event carries.
 */
package com.luciad.lucy.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CoordinateLabelUpdater implements PropertyChangeListener {

  final CoordinateLabel label;

  CoordinateLabelUpdater(CoordinateLabel label) {
    this.label = label;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    label.setText(label.tracker.valueAsString());
  }
  
}
