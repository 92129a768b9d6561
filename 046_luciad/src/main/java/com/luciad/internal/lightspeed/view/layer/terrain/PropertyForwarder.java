/*
 * Relays each delegate property change into the owning TerrainRenderDelegate's change support with
 * this forwarder as the source; PropertyChangeSupport drops changes whose old and new values are
 * equal and non-null.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyForwarder implements PropertyChangeListener {
  final TerrainRenderDelegate owner;

  PropertyForwarder(TerrainRenderDelegate owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    owner.changeSupport.firePropertyChange(new PropertyChangeEvent(this, e.getPropertyName(), e.getOldValue(), e.getNewValue()));
  }
}
