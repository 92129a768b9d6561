package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

import java.lang.ref.WeakReference;

/**
 * Weak reference based listener that disposes an overview listener when its map component is removed.
 */
class WeakLayerDisposeListener implements ILcyMapManagerListener {

  /**
   * Held weakly so that this registration keeps neither the overview listener nor the map
   * component alive.
   */
  private WeakReference<OverviewMapManagerListener> listenerRef;
  private WeakReference<ILcyMapComponent> layerRef;

  /**
   * Constructor
   *
   * @param aListener   the listener to dispose when the map component is removed.
   * @param aMapManager map component to track its life-time.
   */
  public WeakLayerDisposeListener(OverviewMapManagerListener aListener,
                                  ILcyMapComponent aMapManager) {

    listenerRef = new WeakReference<OverviewMapManagerListener>(aListener);
    layerRef = new WeakReference<ILcyMapComponent>(aMapManager);
  }

  /**
   * Disposes the listener when its map component is removed.
   */
  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    ILcyMapComponent mapComponent = layerRef.get();
    OverviewMapManagerListener listener = listenerRef.get();

    // Unregisters itself from the event's map manager once either referent is collected.
    if ((mapComponent == null) || (listener == null)) {
      aEvent.getMapManager().removeMapManagerListener(this);
    } else {
      // A type 1 event for the tracked map component disposes the overview listener. This listener
      // stays registered until a referent is collected.
      if ((aEvent.getId() == 1) && (aEvent.getMapComponent() == mapComponent)) {
        listener.dispose();
      }
    }
  }
}
