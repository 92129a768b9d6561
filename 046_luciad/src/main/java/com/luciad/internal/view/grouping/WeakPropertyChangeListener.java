/*
 * Re-fires the property changes of a delegate layer from a weakly held ForwardingLayer. At the
 * first event after the forwarding layer is collected, it unregisters itself from the delegate
 * held in listenerRef.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

final class WeakPropertyChangeListener implements PropertyChangeListener {
  private final WeakReference<ForwardingLayer> layerRef;
  private final WeakReference<ILspLayer> listenerRef;

  WeakPropertyChangeListener(ForwardingLayer aLayer, ILspLayer aListener) {
    layerRef = new WeakReference<ForwardingLayer>(aLayer);
    listenerRef = new WeakReference<ILspLayer>(aListener);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    ForwardingLayer layer = layerRef.get();
    if (layer != null) {
      PropertyChangeEvent event = new PropertyChangeEvent(layer, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      // Without this the rebuilt event would lose the propagation id of the original.
      event.setPropagationId(evt.getPropagationId());
      layer.firePropertyChange(event);
    } else {
      ILspLayer listener = listenerRef.get();
      if (listener != null) {
        listener.removePropertyChangeListener(this);
      }
    }
  }
}
