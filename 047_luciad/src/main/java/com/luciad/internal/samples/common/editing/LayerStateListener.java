/*
 * Registered by AbstractLayerObserver on its view, it turns layer-added and layer-removed events
 * into calls to onLayerAdded and onLayerRemoved with the owner's view and the event's layer, and
 * ignores every other event ID.
 */
package com.luciad.internal.samples.common.editing;

import com.luciad.view.aC;
import com.luciad.view.w;

class LayerStateListener implements w {

  final AbstractLayerObserver owner;

  LayerStateListener(AbstractLayerObserver owner) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged(aC anEvent) {
    // event id 3: layer added, 5: layer removed
    if (anEvent.getID() == 3) {
      owner.onLayerAdded(owner.view, anEvent.getLayer());
    } else if (anEvent.getID() == 5) {
      owner.onLayerRemoved(owner.view, anEvent.getLayer());
    }
  }
}
