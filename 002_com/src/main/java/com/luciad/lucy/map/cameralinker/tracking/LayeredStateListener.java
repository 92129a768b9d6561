package com.luciad.lucy.map.cameralinker.tracking;

import com.luciad.model.ILcdModel;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Arrays;
import java.util.Enumeration;

class LayeredStateListener implements ILcdLayeredListener {
  final AbstractTrackingCameraLinker linker;

  LayeredStateListener(final AbstractTrackingCameraLinker aLinker) {
    super();
    linker = aLinker;
  }

  public void layeredStateChanged(final TLcdLayeredEvent aLayerEvent) {
    // Only events with ID 5 are handled; every other layer event is ignored.
    if (aLayerEvent.getID() != 5) {
      return;
    }

    final ILcdModel model = aLayerEvent.getLayer().getModel();
    if (!Arrays.asList(linker.trackedModels).contains(model)) {
      return;
    }
    // Refreshing happens only when the view now holds no layer for this model.
    if (hasNoLayerOf(model)) {
      linker.refreshModel(model, linker.mapComponent.getView());
    }
  }

  //helper method for layeredStateChanged(...) above
  private boolean hasNoLayerOf(final ILcdModel model) {
    // Every layer in the view is assumed to be an ILspLayer; the cast below relies on that.
    final Enumeration enumeration = linker.mapComponent.getView().layers();
    while (enumeration.hasMoreElements()) {
      ILspLayer otherLayer = (ILspLayer) enumeration.nextElement();
      if (otherLayer.getModel() == model) {
        // Any layer with the same model means the model is still shown.
        return false;
      }
    }
    // True only when no layer uses the model at all.
    return true;
  }
}
