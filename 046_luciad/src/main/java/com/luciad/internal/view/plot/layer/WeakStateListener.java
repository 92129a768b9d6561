package com.luciad.internal.view.plot.layer;

import com.luciad.util.StateEvent;
import com.luciad.util.StateListener;

import java.lang.ref.WeakReference;

/**
 * A weak listener to wrap a PlotLayer, so that PlotLayer can get GC'ed while this listener is still registered.
 */
class WeakStateListener implements StateListener {
  private final WeakReference<PlotLayer> owner;

  public WeakStateListener(PlotLayer aLayer) {
    owner = new WeakReference<>(aLayer);
  }

  @Override
  public void stateChanged(StateEvent aStateEvent) {
    PlotLayer layer = owner.get();
    // A collected layer is ignored, but this listener stays registered.
    if (layer != null) {
      layer.resetQueryCache();
    }
  }
}
