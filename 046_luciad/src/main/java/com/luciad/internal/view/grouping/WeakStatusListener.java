/*
 * Re-fires the status events of a delegate layer from a weakly held ForwardingLayer, using a copy
 * whose source is that layer. After the forwarding layer is collected, the next event makes the
 * wrapper remove itself from the layer held in listenerRef.
 */
package com.luciad.internal.view.grouping;

import com.luciad.util.StatusEvent;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;

final class WeakStatusListener implements ILcdStatusListener<ILspLayer> {
  private final WeakReference<ForwardingLayer> layerRef;
  private final WeakReference<ILspLayer> listenerRef;

  WeakStatusListener(ForwardingLayer aLayer, ILspLayer listenerLayer) {
    this.layerRef = new WeakReference<ForwardingLayer>(aLayer);
    this.listenerRef = new WeakReference<ILspLayer>(listenerLayer);
  }

  @Override
  public void statusChanged(StatusEvent evt) {
    ForwardingLayer layer = layerRef.get();
    if (layer != null) {
      layer.fireStatusEvent(StatusEvent.copyWithSource(layer, evt));
    } else {
      ILspLayer listenerLayer = listenerRef.get();
      if (listenerLayer != null) {
        listenerLayer.removeStatusListener(this);
      }
    }
  }
}
