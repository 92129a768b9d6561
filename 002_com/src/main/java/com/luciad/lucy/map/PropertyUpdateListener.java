/*
 * When the ValueField's source reports a property change, replays the last mouse event as a press
 * so that the shown value is recomputed.
 */
package com.luciad.lucy.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyUpdateListener implements PropertyChangeListener {
  final ValueField owner;

  PropertyUpdateListener(ValueField owner) {
    this.owner = owner;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // Nothing is updated until the tracked component has seen at least one mouse release.
    if (owner.lastMouseEvent != null) {
      owner.source.mousePressed(owner.lastMouseEvent);
      owner.setText(owner.source.valueAsString());
    }
  }
}
