package com.luciad.internal.lucy.map.action;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

/**
 * Helper class that calls {@link ActivatableLayerGroup#updateActiveState()} when a certain property changes.
 */
class ActivePropertyListener extends ALcdWeakPropertyChangeListener<ActivatableLayerGroup> {

  public ActivePropertyListener(ActivatableLayerGroup owner) {
    super(owner);
  }

  /**
   * When a layer is updated, recompute the active state of the translet group.
   */
  @Override
  protected void propertyChangeImpl(ActivatableLayerGroup owner, PropertyChangeEvent evt) {
    // only update when the property set corresponds to a property of interest. Assume new states!
    if (evt != null && owner.propertyName.equalsIgnoreCase(evt.getPropertyName())) {
      // The active state is recomputed with computeActive. The event values are not used, and null
      // events or other property names are ignored.
      owner.updateActiveState();
    }
  }

}
