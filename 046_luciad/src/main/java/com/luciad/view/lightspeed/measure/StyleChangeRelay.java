/*
 * Forwards every property change from a wrapper it is registered on to its owner's style change
 * event, whatever the property.
 */
package com.luciad.view.lightspeed.measure;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StyleChangeRelay implements PropertyChangeListener {
  final MeasurementStyle owner;

  StyleChangeRelay(MeasurementStyle owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    owner.fireStyleChangeEvent();
  }
}
