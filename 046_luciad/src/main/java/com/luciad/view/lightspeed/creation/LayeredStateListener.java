package com.luciad.view.lightspeed.creation;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

class LayeredStateListener implements ILcdLayeredListener {
  final EditInteraction owner;

  LayeredStateListener(EditInteraction owner) {
    this.owner = owner;
  }

  public void layeredStateChanged(TLcdLayeredEvent evt) {
    // 3: layer added
    if (evt.getID() == 3) {
      // Non-paint layers get only the selection listener, the same split as attachLayer uses for
      // the editing listener.
      evt.getLayer().addSelectionListener(owner.selectionListener); // starts listening to selection changes
      if (evt.getLayer() instanceof ILspInteractivePaintableLayer) {
        ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer)evt.getLayer();
        layer.addEditingStateListener(owner.editingStateListener);
        layer.addLayerStateListener(owner.layerStateListener); // notifies us on layer visibility changes
        layer.addPropertyChangeListener(owner.editorPropertyListener);
        // we didn't detect the layer before - have a look at it now
        owner.scheduleRefresh();
      }
    }

    // 5: layer removed
    if (evt.getID() == 5) {
      evt.getLayer().removeSelectionListener(owner.selectionListener); // stops from listening to selection changes
      if (evt.getLayer() instanceof ILspInteractivePaintableLayer) {
        ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer)evt.getLayer();
        layer.removeEditingStateListener(owner.editingStateListener);
        layer.removeLayerStateListener(owner.layerStateListener);
        layer.removePropertyChangeListener(owner.editorPropertyListener);
        owner.scheduleRefresh();

      }
    }
  }
}
