package com.luciad.internal.view.plot.layer;

import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.lang.ref.WeakReference;

/**
 * A weak listener to wrap a PlotLayer, so that PlotLayer can get GCed while this style listener is still registered.
 */
class WeakStyleListener implements ILspStyleChangeListener {
  private WeakReference<PlotLayer> owner;

  WeakStyleListener(PlotLayer aOwner) {
    owner = new WeakReference<>(aOwner);
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aStyleChangeEvent) {
    PlotLayer plotLayer = owner.get();
    if (plotLayer != null) {
      // Only the flag is raised here. After the layer is collected, events are ignored and this
      // listener stays registered.
      plotLayer.stylerChanged.set(true);
    }
  }
}
