/*
 * Re-fires the layer state and paint state events of a delegate layer as events of a
 * ForwardingLayer, and holds both layers only weakly. Each event is rebuilt with the forwarding
 * layer as its source, keeping its type, representation or state, and old and new values. Once the
 * forwarding layer has been collected, the next event is dropped and the wrapper removes itself
 * from the layer held in listenerRef, which is the layer it was registered on.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;

final class WeakLayerStateListener implements ILspLayerStateListener {
  private final WeakReference<ForwardingLayer> layerRef;
  private final WeakReference<ILspLayer> listenerRef;

  WeakLayerStateListener(ForwardingLayer aLayer, ILspLayer aListener) {
    layerRef = new WeakReference<ForwardingLayer>(aLayer);
    listenerRef = new WeakReference<ILspLayer>(aListener);
  }

  @Override
  public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvt) {
    ForwardingLayer layer = layerRef.get();
    if (layer != null) {
      layer.fireLayerStateChange(new TLspLayerPaintStateEvent(layer, aEvt.getType(), aEvt.getPaintRepresentationState(), aEvt.getOldValue(), aEvt.getNewValue()));
    } else {
      ILspLayer listener  = listenerRef.get();
      if (listener != null) {
        listener.removeLayerStateListener(this);
      }
    }
  }

  @Override
  public void layerStateEvent(TLspLayerStateEvent aEvt) {
    ForwardingLayer layer = layerRef.get();
    if (layer != null) {
      layer.fireLayerStateChange(new TLspLayerStateEvent(layer, aEvt.getType(), aEvt.getPaintRepresentation(), aEvt.getOldValue(), aEvt.getNewValue()));
    } else {
      ILspLayer listener  = listenerRef.get();
      if (listener != null) {
        listener.removeLayerStateListener(this);
      }
    }
  }
}
