/*
 * Reacts to map manager events for the owning handler. For event ID 0 it passes the owner's
 * dispatcher to the main view's a method and then calls onLayerAdded; for ID 1 it uses b and
 * onLayerRemoved. A component whose main view is not an ILcdLayered is skipped with no owner
 * callback, and other IDs do nothing.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;

/**
 * Observes map manager changes and registers or unregisters the owner's layered listener on the views of
 * added or removed map components.
 */
class MapComponentTracker implements ILcyGenericMapManagerListener<com.luciad.view.ILcdView, com.luciad.view.ILcdLayer> {

  final ViewChangeHandler owner;

  MapComponentTracker(ViewChangeHandler handler) {
    this.owner = handler;
  }

  @Override
  public void mapManagerChanged(com.luciad.lucy.map.TLcyGenericMapManagerEvent<? extends com.luciad.view.ILcdView, ? extends com.luciad.view.ILcdLayer> event) {
    if (event.getId() == 0) {
      ILcyGenericMapComponent mapComponent = event.getMapComponent();
      com.luciad.view.ILcdView view = mapComponent.getMainView();
      if (view instanceof com.luciad.view.ILcdLayered) {
        ((com.luciad.view.ILcdLayered)view).a(this.owner.dispatcher);
        // The owner hook runs only after the dispatcher has been passed to the view.
        this.owner.onLayerAdded(mapComponent);
      }

    } else if (event.getId() == 1) {
      ILcyGenericMapComponent mapComponent = event.getMapComponent();
      com.luciad.view.ILcdView view = mapComponent.getMainView();
      if (view instanceof com.luciad.view.ILcdLayered) {
        ((com.luciad.view.ILcdLayered)view).b(this.owner.dispatcher);
        this.owner.onLayerRemoved(mapComponent);
      }
    }
  }
}
