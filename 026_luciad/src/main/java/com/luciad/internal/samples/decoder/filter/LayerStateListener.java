package com.luciad.internal.samples.decoder.filter;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.LightspeedView;

/**
 * Listener that listens to the layered state of a view. When the awaited state change
 * (ID 5) of the layer arrives, it removes itself and installs the given listener on the view.
 */
class LayerStateListener implements ILcdLayeredListener {

  final ILcdLayer layer;
  final ILcdView view;
  final ViewListener listener;

  LayerStateListener(ILcdLayer layer, ILcdView view, ViewListener listener) {
    this.layer = layer;
    this.view = view;
    this.listener = listener;
  }

  public void layeredStateChanged(TLcdLayeredEvent event) {
    // Only state change ID 5 for this exact layer triggers the handoff; events for other layers
    // are ignored.
    if (event.getLayer() == layer && event.getID() == 5) {
      // stop listening and install the listener on the view
      view.removeLayeredListener(this);
      // Views that are neither Lightspeed nor GXY do not get the listener at all.
      if (view instanceof LightspeedView) {
        ((LightspeedView) view).addViewListener(listener);
      } else if (view instanceof ILcdGXYView) {
        ((ILcdGXYView) view).addViewListener(listener);
      }
    }
  }
}
