/*
 * Turns layer state events into refreshLayer calls on the owning EditInteraction for interactive
 * paintable layers: visibility or editable changes from state events, and visibility changes from
 * paint state events. Unlike the property listener, it never queues a refresh through
 * scheduleRefresh.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

class LayerStateAdapter implements ILspLayerStateListener {
  final EditInteraction owner;

  LayerStateAdapter(EditInteraction owner) {
    this.owner = owner;
  }

  @Override
  public void layerStateEvent(TLspLayerStateEvent pLayerStateEvent) {
    if (pLayerStateEvent.getLayer() instanceof ILspInteractivePaintableLayer &&
        (pLayerStateEvent.getPropertyEventType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED
         || pLayerStateEvent.getPropertyEventType() == TLspLayerStateEvent.Type.EDITABLE_CHANGED)) {
      owner.refreshLayer((ILspInteractivePaintableLayer)pLayerStateEvent.getLayer());
    }
  }

  @Override
  public void layerPaintStateEvent(TLspLayerPaintStateEvent pLayerStateChange) {
    // Paint state events count only when their visibility type reports a visibility change; all
    // other paint state changes are ignored.
    if (pLayerStateChange.getLayer() instanceof ILspInteractivePaintableLayer &&
        pLayerStateChange.getVisibilityEventType() == TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED) {
      owner.refreshLayer((ILspInteractivePaintableLayer)pLayerStateChange.getLayer());
    }
  }
}
