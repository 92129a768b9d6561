package com.luciad.view.graphics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the property changes of the view support to the GXYViewPanel listeners.
 */
class ViewPropertyForwarder implements PropertyChangeListener {
  /**
   * Re-fires each property change of the support from the panel, keeping name, old and new value.
   */
  final GXYViewPanel owner;

  ViewPropertyForwarder(GXYViewPanel owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Swing fires nothing when the old and new values are equal and not null, so such changes are
    // dropped here.
    owner.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
  }
}
