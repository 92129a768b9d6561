package com.luciad.internal.lucy.gui;

import com.luciad.view.ILcdLayeredListener;

import java.lang.ref.WeakReference;

/**
 * A LayerListener that passes every added or removed layer on to the active layer tracker.
 * It removes itself once the tracker is garbage collected.
 */
class LayeredStateListener implements ILcdLayeredListener {

  /**
   * The weak reference keeps this listener, which is registered on the layered, from holding the
   * tracker in memory.
   */
  private final WeakReference<ActiveLayerTracker> trackerRef;

  public LayeredStateListener(ActiveLayerTracker tracker) {
    trackerRef = new WeakReference<ActiveLayerTracker>(tracker);
  }

  public void layeredStateChanged(com.luciad.view.TLcdLayeredEvent aLayerEvent) {
    ActiveLayerTracker tracker = trackerRef.get();

    // After the tracker has been collected, the next event unregisters this listener without being
    // processed. Event IDs other than these two are ignored.
    if (tracker == null) {
      aLayerEvent.getLayered().removeLayeredListener(this);
    }
    else if (aLayerEvent.getID() == 3) {
      tracker.addLayer(aLayerEvent.getLayer());
    }
    else if (aLayerEvent.getID() == 5) {
      tracker.removeLayer(aLayerEvent.getLayer());
    }
  }
}
