/*
 * Cancels an ongoing creation when the layer it creates in changes visibility or editability.
 * ensureLayer registers the controller's one instance on that layer as both a layer-state and a
 * property-change listener. Each callback calls controller.cancel(), whose endCreation clears
 * controller.layer and unregisters this listener through detachLayerListeners. The callback then
 * also removes itself from the event's layer.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CreationLayerListener implements ILspLayerStateListener, PropertyChangeListener {
  /**
   * Owner whose package-private layer field holds the creation layer; it is null when no creation
   * layer is set.
   */
  final CreationController controller;

  CreationLayerListener(CreationController controller) {
    this.controller = controller;
  }

  @Override
  public void layerStateEvent(TLspLayerStateEvent aLayerStateEvent) {
    if (aLayerStateEvent.getLayer() instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer layer = ( (ILspInteractivePaintableLayer) aLayerStateEvent.getLayer() );
      //When a layer's visibility or editable property changes, cancels the creation
      boolean visibilityChanged = aLayerStateEvent.getPropertyEventType() == TLspLayerStateEvent.Type.VISIBILITY_CHANGED &&
                                  ((aLayerStateEvent.getPaintRepresentation() != null && aLayerStateEvent.getPaintRepresentation().equals(TLspPaintRepresentation.BODY)
                                   && layer.isVisible(TLspPaintRepresentation.BODY))
                                  || (aLayerStateEvent.getPaintRepresentation() == null && !layer.isVisible()));
      // Same pattern as the visibility test: a BODY event must leave the layer editable for BODY,
      // while an event without a paint representation must leave the whole layer not editable.
      boolean editableChanged = aLayerStateEvent.getPropertyEventType() == TLspLayerStateEvent.Type.EDITABLE_CHANGED &&
                                ((aLayerStateEvent.getPaintRepresentation() != null && aLayerStateEvent.getPaintRepresentation().equals(TLspPaintRepresentation.BODY)
                                 && layer.isEditable(TLspPaintRepresentation.BODY))
                                || (aLayerStateEvent.getPaintRepresentation() == null && !layer.isEditable()));
      // The identity check must run before cancel, because cancel sets controller.layer to null;
      // after that it could never match.
      if ((visibilityChanged || editableChanged) && layer == controller.layer) {
        controller.cancel();
        layer.removeLayerStateListener(this);
        layer.removePropertyChangeListener(this);
      }
    }
  }

  @Override
  public void layerPaintStateEvent(TLspLayerPaintStateEvent aLayerStateChange) {
    if (aLayerStateChange.getLayer() instanceof ILspInteractivePaintableLayer) {
      ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLayerStateChange.getLayer();
      // Any paint-state visibility change on the creation layer cancels, whether the layer became
      // visible or hidden.
      if (aLayerStateChange.getVisibilityEventType() == TLspLayerPaintStateEvent.Type.VISIBILITY_CHANGED && layer == controller.layer) {
        controller.cancel();
        layer.removeLayerStateListener(this);
        layer.removePropertyChangeListener(this);
      }
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Unlike the layer-state callbacks, this one does not compare the source with
    // controller.layer, so any "visible" or "editable" change it receives cancels.
    if ("visible".equals(aEvent.getPropertyName()) || "editable".equals(aEvent.getPropertyName())) {
      Object source = aEvent.getSource();
      controller.cancel();
      if (source instanceof ILspInteractivePaintableLayer) {
        ILspInteractivePaintableLayer paintLayer = (ILspInteractivePaintableLayer) source;
        paintLayer.removePropertyChangeListener(this);
        paintLayer.removeLayerStateListener(this);
      }
    }
  }
}
