/*
 * Forwards layered-state events to a LayerModelTracker. Events with ID 3 track the event's layer
 * and layered, and events with ID 5 untrack them. In both cases the tracker must accept both the
 * layered and the layer; other IDs are ignored.
 */
package com.luciad.internal.lucy.addons.cameralink;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.LayeredListenerAdapter;
import com.luciad.view.ModelContentTypeProviderWrapper;

class LayeredStateListener extends LayeredListenerAdapter<LayerModelTracker> {

  public LayeredStateListener(LayerModelTracker aTracker) {
    super(aTracker);
  }

  protected void handleLayeredState(LayerModelTracker aTarget, ModelContentTypeProviderWrapper aEvent) {
    ILcdLayered layered = aEvent.getLayered();

    if (aEvent.getID() == 3) {
      ILcdLayer layer = aEvent.getLayer();
      if (aTarget.acceptsLayered(layered) && aTarget.acceptsLayer(layer)) {
        aTarget.track(aEvent.getLayer(), aEvent.getLayered());
      }
    }

    if (aEvent.getID() == 5) {
      ILcdLayer layer = aEvent.getLayer();
      // The accept checks are repeated on removal, so a pair leaves the tracker only if its
      // layered and layer are still accepted.
      if (aTarget.acceptsLayered(layered) && aTarget.acceptsLayer(layer)) {
        aTarget.untrack(aEvent.getLayer(), aEvent.getLayered());
      }
    }
  }

  @Override
  protected void layeredStateChangeImpl(Object aInstance, ModelContentTypeProviderWrapper aEvent) {
    handleLayeredState((LayerModelTracker) aInstance, aEvent);
  }
}
