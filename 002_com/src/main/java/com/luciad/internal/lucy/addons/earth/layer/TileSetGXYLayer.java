/*
 * Keeps a single TileSetModelListener registered on whatever model the layer currently holds, and
 * moves it when setModel changes the model.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.internal.lucy.map.ad;

class TileSetGXYLayer extends ad {

  private com.luciad.model.ILcdModelListener modelListener = new TileSetModelListener(this);

  public TileSetGXYLayer(com.luciad.model.ILcdModel modelContext, String layerName) {
    super(modelContext, layerName);
    // Attaches the listener to the model passed at construction; with oldModel null, there is
    // nothing to detach.
    updateModelListener(null, getModel());
  }

  @Override
  public void setModel(com.luciad.model.ILcdModel modelContext) {
    com.luciad.model.ILcdModel oldModel = getModel();
    super.setModel(modelContext);
    updateModelListener(oldModel, getModel());
  }

  private void updateModelListener(com.luciad.model.ILcdModel oldModel, com.luciad.model.ILcdModel newModel) {
    // Setting the same model again changes nothing, so the listener is neither removed nor added
    // twice.
    if(oldModel == newModel) {
      return;
    }
    if(oldModel != null) {
      oldModel.removeModelListener(modelListener);
    }
    if(newModel != null) {
      newModel.addModelListener(modelListener);
    }
  }
}
