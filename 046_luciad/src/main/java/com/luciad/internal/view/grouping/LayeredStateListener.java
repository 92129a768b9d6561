/*
 * Watches a layered container and sets the dirty flag of a weakly held GeodeticOverviewAdapter
 * when, for a LayerBase, being in the adapter's visible layers disagrees with being listed by the
 * layer's handle, or when a member layer sends event ID 9. Once the adapter is gone or has no
 * layer view, the listener removes itself from the container that sent the event.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.layer.group.LayerBase;

import java.lang.ref.WeakReference;

class LayeredStateListener implements ILcdLayeredListener {

  private final WeakReference<GeodeticOverviewAdapter> ownerRef;

  public LayeredStateListener(GeodeticOverviewAdapter owner) {
    ownerRef = new WeakReference<>(owner);
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent e) {
    GeodeticOverviewAdapter owner = ownerRef.get();
    if (owner != null && owner.layerView != null) {
      if (e.getLayer() instanceof LayerBase) {
        LayerBase layer = (LayerBase) e.getLayer();
        LayerAdapter layerAdapter = (LayerAdapter) owner.layerView.getServices().getServices().get(LayerAdapter.class);
        AdapterLayerHandle handle = (AdapterLayerHandle) layerAdapter.findHandle(layer);
        // A null handle, or one whose list lacks the layer, counts as not handled.
        boolean layerHasHandle = handle != null && handle.getLayers().contains(layer);
        boolean layerIsOverviewLayer = owner.visibleLayers.contains(layer.getGXYLayer());
        // XOR is true when exactly one test holds, for example a layer still among the visible
        // overview layers after its handle no longer lists it.
        if (layerIsOverviewLayer ^ layerHasHandle) {
          // the layer's membership of the overview changed
          owner.dirty = true;
        } else if (layerIsOverviewLayer && layerHasHandle && e.getID() == 9) {
          // an overview layer reported event 9
          owner.dirty = true;
        }
      }
    } else {
      //unregister this listener (nobody else will do it)
      e.getLayered().removeLayeredListener(this);
    }
  }
}
