/*
 * Re-fires each property change event it receives on the held panel, passing the event's name, old
 * value and new value unchanged.
 */
package com.luciad.view.graphics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property changes of the view support to the view panel.
 */
class PropertyChangeRelay2 implements PropertyChangeListener {

  final GXYViewPanel viewPanel;

  PropertyChangeRelay2(GXYViewPanel gxyViewPanel) {
    viewPanel = gxyViewPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Only the name and the two values are passed on, so the original event's source object is not
    // carried over.
    viewPanel.firePropertyChange(event.getPropertyName(),
                                 event.getOldValue(),
                                 event.getNewValue());
  }
}
