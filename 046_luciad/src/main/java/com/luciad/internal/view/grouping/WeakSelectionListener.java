/*
 * Passes each selection event of a layer, unchanged, to the listeners in a list owned by a
 * ForwardingLayer, and holds the list and both layers weakly. layerRef holds the forwarding layer;
 * fallbackLayerRef holds the delegate the wrapper is registered on.
 */
package com.luciad.internal.view.grouping;

import com.luciad.util.SelectionEvent;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;
import java.util.List;

// Forwards selection changes to all the listeners until the layer is garbage collected.
final class WeakSelectionListener implements ILcdSelectionListener {
  private final WeakReference<List<ILcdSelectionListener>> listenersRef;
  private final WeakReference<ILspLayer> layerRef;
  private final WeakReference<ILspLayer> fallbackLayerRef;

  WeakSelectionListener(ILspLayer aLayer, ILspLayer aFallbackLayer, List<ILcdSelectionListener> aListeners) {
    this.layerRef = new WeakReference<ILspLayer>(aLayer);
    this.listenersRef = new WeakReference<List<ILcdSelectionListener>>(aListeners);
    this.fallbackLayerRef = new WeakReference<ILspLayer>(aFallbackLayer);
  }

  @Override
  public void selectionChanged(SelectionEvent evt) {
    ILspLayer layer = layerRef.get();
    if (layer != null) {
      List<ILcdSelectionListener> listeners = listenersRef.get();
      // The forwarding layer holds this list in a field, so the list stays reachable while that
      // layer does; this test only guards the weak reference.
      if (listeners != null) {
        for (ILcdSelectionListener listener : listeners) {
          listener.selectionChanged(evt);
        }
      }
    } else {
      // The event is dropped, and the wrapper removes itself from the delegate so it is not called
      // again.
      ILspLayer fallbackLayer = fallbackLayerRef.get();
      if (fallbackLayer != null) {
        fallbackLayer.removeSelectionListener(this);
      }
    }
  }
}
