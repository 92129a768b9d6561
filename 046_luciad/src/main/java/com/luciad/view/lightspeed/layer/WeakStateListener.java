package com.luciad.view.lightspeed.layer;

import com.luciad.util.StateEvent;
import com.luciad.util.StateListener;

import java.lang.ref.WeakReference;

/**
 * This {@link StateListener} invokes {@link ManagedPaintLayer#applyFilter()} upon change.
 * <p/>
 * Only a {@link WeakReference} to the owner is kept.
 */
class WeakStateListener implements StateListener {

  private final WeakReference<ManagedPaintLayer> layerRef;

  public WeakStateListener(ManagedPaintLayer aLayer) {
    layerRef = new WeakReference<ManagedPaintLayer>(aLayer);
  }

  @Override
  public void stateChanged(StateEvent aStateEvent) {
    // Once the layer is collected, events are ignored; unlike WeakModelListener, this listener
    // does not unregister itself.
    ManagedPaintLayer layer = layerRef.get();
    if (layer != null) {
      layer.applyFilter();
    }
  }
}
