/*
 * Forwards each property change of the wrapped layer to the wrapper's own listeners. Before
 * firing, it first copies the pending label state into the live one.
 */
package com.luciad.view.gxy.asynchronous;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyForwarder implements PropertyChangeListener {
  final AsynchronousLayerWrapper layer;

  PropertyForwarder(AsynchronousLayerWrapper layer) {
    this.layer = layer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    AsynchronousLayerWrapper fsource = layer;
    // The state copy runs with the delegate's events turned off and then turned back on. The event
    // is refired with the wrapper as source, keeping name, old and new values.
    fsource.delegate.setEventsEnabled(false);
    fsource.getLabelState().applyState(fsource.getPendingLabelState().takeSnapshot());
    fsource.delegate.setEventsEnabled(true);
    fsource.firePropertyChangeEvent(new PropertyChangeEvent(fsource, event.getPropertyName(), event.getOldValue(), event.getNewValue()));
  }
}
