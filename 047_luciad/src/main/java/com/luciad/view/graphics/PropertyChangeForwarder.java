package com.luciad.view.graphics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Simple implementation of {@link PropertyChangeListener} that forwards
 * the event to a {@link LightweightGXYViewPanel}.
 */
class PropertyChangeForwarder implements PropertyChangeListener {

  /**
   * The panel whose listeners receive the forwarded events; it is fixed for the life of the
   * forwarder.
   */
  final LightweightGXYViewPanel panel;

  PropertyChangeForwarder(LightweightGXYViewPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    // Refires on the panel so that the event source becomes the panel rather than the view
    // support.
    panel.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
  }
}
