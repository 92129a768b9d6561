/*
 * Wires ILspLayer instances into the owning view as they join or leave it. An add event registers
 * the layer with the owner and the view, and hooks the owner's selection model and model listeners
 * onto the layer and its model. A remove event undoes the same steps in the same order.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.view.LayeredStateEvent;
import com.luciad.view.LayeredStateListener;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Listener that registers/unregisters layers when they
 * are added to/removed from a view.
 */
class LayerAttachmentListener implements LayeredStateListener {

  final LightspeedViewImpl owner;

  LayerAttachmentListener(LightspeedViewImpl owner) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged(LayeredStateEvent aEvent) {

    // Layers of other types are ignored, so none of the add or remove steps run for them.
    if (!(aEvent.getLayer() instanceof ILspLayer)) {
      return;
    }

    ILspLayer lViewLayer = (ILspLayer) aEvent.getLayer();
    // 3: the layer was added, 5: the layer was removed
    if (aEvent.getID() == 3) {
      owner.registerLayer(lViewLayer);
      lViewLayer.registerView(owner.view);
      lViewLayer.addSelectionListener(owner.selectionModel);
      // A layer may have no model, so the model listener is attached only when one exists; the
      // removal branch makes the same check.
      if (lViewLayer.getModel() != null) {
        lViewLayer.getModel().addModelListener(owner.modelListeners);
      }
    } else if (aEvent.getID() == 5) {
      owner.unregisterLayer(lViewLayer);
      lViewLayer.unregisterView(owner.view);
      lViewLayer.removeSelectionListener(owner.selectionModel);
      if (lViewLayer.getModel() != null) {
        lViewLayer.getModel().removeModelListener(owner.modelListeners);
      }
    }
  }

}
