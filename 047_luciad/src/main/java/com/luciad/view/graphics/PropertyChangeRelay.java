package com.luciad.view.graphics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
* Relays all property change events from the LabelRenderer owned by a PathLabelPainter
* to all its property change listeners.
*/
class PropertyChangeRelay implements PropertyChangeListener {
  final PathLabelPainter owner;

  PropertyChangeRelay(PathLabelPainter aPathLabelPainter) {
    owner = aPathLabelPainter;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // Name, old value and new value are passed through unchanged. PropertyChangeSupport therefore
    // drops events whose old and new values are equal and non-null.
    owner.propertyChangeSupport.firePropertyChange(aPropertyChangeEvent.getPropertyName(),
                                       aPropertyChangeEvent.getOldValue(),
                                       aPropertyChangeEvent.getNewValue());
  }
}
