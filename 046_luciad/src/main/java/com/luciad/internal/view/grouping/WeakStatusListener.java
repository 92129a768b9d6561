package com.luciad.internal.view.grouping;

import com.luciad.util.StatusEvent;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.lightspeed.layer.ViewLayer;

import java.lang.ref.WeakReference;

final class WeakStatusListener implements ILcdStatusListener<ViewLayer> {
  private final WeakReference<ForwardingLayer> layerRef;
  private final WeakReference<ViewLayer> listenerRef;

  WeakStatusListener(ForwardingLayer aLayer, ViewLayer listenerLayer) {
    this.layerRef = new WeakReference<ForwardingLayer>(aLayer);
    this.listenerRef = new WeakReference<ViewLayer>(listenerLayer);
  }

  @Override
  public void statusChanged(StatusEvent evt) {
    ForwardingLayer layer = layerRef.get();
    if (layer != null) {
      // The event is re-fired with the forwarding layer as source, not the delegate.
      layer.fireStatusEvent(StatusEvent.copyWithSource(layer, evt));
    } else {
      // The forwarding layer was collected, so the listener detaches from the delegate layer.
      ViewLayer listenerLayer = listenerRef.get();
      if (listenerLayer != null) {
        listenerLayer.removeStatusListener(this);
      }
    }
  }
}
