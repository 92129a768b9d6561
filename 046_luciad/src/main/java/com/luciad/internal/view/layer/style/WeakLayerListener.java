/*
 * Listens to layer state changes on behalf of a RasterLayerListener that it holds only through a
 * weak reference, so being registered on a layer does not keep that listener reachable. When a
 * layer's body is hidden, reported through either of the two event kinds, it asks the listener to
 * paint all objects. Once the listener has been collected, the next event of either kind removes
 * this object from the layer.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.lang.ref.WeakReference;

class WeakLayerListener implements ILspLayerStateListener {
  private WeakReference<RasterLayerListener> layerRef;

  public WeakLayerListener(RasterLayerListener aLayerListener) {
    layerRef = new WeakReference<>(aLayerListener);
  }

  @Override
  public void layerStateEvent(TLspLayerStateEvent aEvent) {
    RasterLayerListener layerListener = layerRef.get();
    if (layerListener == null) {
      // if the listener died, also remove ourself
      aEvent.getLayer().removeLayerStateListener(this);
      return;
    }
    // Reacts only when the BODY representation becomes invisible; Boolean.FALSE.equals also copes
    // with a null new value without failing.
    if (aEvent.getType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED &&
        aEvent.getPaintRepresentation() == TLspPaintRepresentation.BODY &&
        Boolean.FALSE.equals(aEvent.getNewValue())) {
      layerListener.paintAllObjects();
    }
  }

  @Override
  public void layerPaintStateEvent(TLspLayerPaintStateEvent aLSC) {
    RasterLayerListener layerListener = layerRef.get();
    if (layerListener == null) {
      // if the listener died, also remove ourself
      aLSC.getLayer().removeLayerStateListener(this);
      return;
    }
    if (aLSC.getType() == TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED &&
        aLSC.getPaintRepresentationState() == TLspPaintRepresentationState.REGULAR_BODY &&
        Boolean.FALSE.equals(aLSC.getNewValue())) {
      layerListener.paintAllObjects();
    }
  }
}
