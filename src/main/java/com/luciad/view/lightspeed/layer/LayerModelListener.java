package com.luciad.view.lightspeed.layer;

import com.luciad.model.TLcdModelChangedEvent;

import java.lang.ref.WeakReference;

/**
 * Model listener that updates the model transformer in the layer transformation holders
 */
class LayerModelListener implements com.luciad.model.ILcdModelListener {

  private final WeakReference<ALspLayer> fLayerRef;

  LayerModelListener(ALspLayer aLayer) {
    fLayerRef = new WeakReference<>(aLayer);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    ALspLayer layer = fLayerRef.get();
    com.luciad.model.ILcdModel model = aEvent.getModel();
    if (layer == null) {
      //layer was already garbage collected, this listener can be uninstalled.
      model.removeModelListener(this);
    } else {
      // Same lock as register/unregisterView, so the holder map cannot change during iteration.
      synchronized (layer.fCurrentViews) {
        layer.fModelTransformer.onModelChanged(aEvent);
        for (LayerTransformationHolder viewTransformationHolder : layer.fViewTransformers.values()) {
          viewTransformationHolder.onModelChanged(aEvent);
        }
      }
    }
  }
}
