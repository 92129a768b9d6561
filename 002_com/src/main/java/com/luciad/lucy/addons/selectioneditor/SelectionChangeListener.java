package com.luciad.lucy.addons.selectioneditor;

import com.luciad.model.ILcdModel;
import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

import java.util.Enumeration;

/**
 * Selection changes always schedule a refresh; layer events also keep layerByModel and the model
 * listeners in step with the map's layers.
 */
class SelectionChangeListener implements SelectionListener, ILcdLayeredListener {

  final SelectionEditorPanel panel;

  SelectionChangeListener(SelectionEditorPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void selectionChanged(SelectionChange aSelectionChange) {
    panel.scheduleRefresh();
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aLayerEvent) {
    // The cached state is dropped before the refresh is queued, so the rebuild starts without
    // stale customizers.
    if (aLayerEvent.getID() == 17) {
      //Forget all model listeners and cached customizers.
      for (ILcdModel context : panel.layerByModel.keySet()) {
        context.removeModelListener(panel.modelListener);
      }

      //The refresh rebuilds everything and decides whether or not a customizer is needed
      panel.layerByModel.clear();
      panel.customizerCache.clearCache();
      panel.scheduleRefresh();
    } else if (aLayerEvent.getID() == 5) {
      //A layer was removed, clear all cached customizers for this layer.
      ILcdLayer layer = aLayerEvent.getLayer();
      if (layer != null) {
        // Read before the listener and cache are released; only this enumeration decides whether
        // the shown content may depend on the layer.
        Enumeration enums = layer.selectedObjects();
        ILcdModel modelContext = layer.getModel();
        modelContext.removeModelListener(panel.modelListener);
        panel.layerByModel.remove(modelContext);

        //Only refresh if the removed layer had a selection:
        if (enums != null && enums.hasMoreElements()) {
          panel.scheduleRefresh();
        }
        //discard the cached customizers of this layer:
        panel.customizerCache.releaseWeakPanelsFor(layer);
      }
    } else if (aLayerEvent.getID() == 3) {
      //A new layer is added: listen to changes of its model.
      ILcdLayer layer = aLayerEvent.getLayer();
      if (layer != null) {
        ILcdModel model = layer.getModel();
        model.addModelListener(panel.modelListener);
        // If another layer already shows this model, its entry is overwritten by this layer.
        panel.layerByModel.put(layer.getModel(), layer);
      }
    }
  }

}
