package com.luciad.lucy.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Class that provides the scale pane with update information whenever the value
 * must change.
 */
class ScalePropertyListener implements PropertyChangeListener {

  final ScaleLabel owner;

  ScalePropertyListener(ScaleLabel owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only scale changes matter here. The name is compared ignoring case.
    if(evt.getPropertyName().equalsIgnoreCase("Scale")) {
      owner.updateText();
    }
  }
}
