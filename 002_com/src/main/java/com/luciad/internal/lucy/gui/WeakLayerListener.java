package com.luciad.internal.lucy.gui;

import java.lang.ref.WeakReference;

/**
 * A class that can be used to wrap a {@link LayerStatusTracker}, so that only a {@link java.lang.ref.WeakReference} is
 * kept to the tracker. Once the tracker is collected, this listener removes itself.
 */
class WeakLayerListener implements com.luciad.view.ILcdLayeredListener {

  /**
   * Weak, so the tracker can be collected while this listener is still registered on the
   * container.
   */
  private final WeakReference<LayerStatusTracker> ownerRef;

  public WeakLayerListener(LayerStatusTracker owner) {
    this.ownerRef = new WeakReference<LayerStatusTracker>(owner);
  }

  @Override
  public void layeredStateChanged(com.luciad.view.TLcdLayeredEvent aEvent) {
    LayerStatusTracker owner = ownerRef.get();
    // The tracker is gone, so this listener unregisters itself from the event's source and ignores
    // the event.
    if (owner == null) {
      aEvent.getLayered().b(this);
    } else {
      // IDs 3 and 5 are the same add and remove codes LayerStateForwarder uses. Other IDs are
      // ignored.
      if (aEvent.getID() == 3) {
        owner.addLayer(aEvent.getLayer());
      } else if (aEvent.getID() == 5) {
        owner.removeLayer(aEvent.getLayer());
      }
    }
  }
}
