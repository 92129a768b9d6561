package com.luciad.internal.lucy.addons.vpf;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class that updates a layer's model.
 */

class LayerModelUpdater implements Runnable {

  /**
   * Maps each layer to the model it should get; read on the event thread.
   */
  final Hashtable layerModels;
  final VpfLayerManager owner;

  LayerModelUpdater(VpfLayerManager aOwner, Hashtable aLayerModels) {
    owner = aOwner;
    layerModels = aLayerModels;
  }

  /** This method sets the models of the layers in the hashtable layerModels and restores the view's repaint state.*/
  @Override
  public void run() {
    // Repaints stay off while models are swapped and the earlier state comes back afterwards.
    boolean suspReps = owner.getGXYView().isAutoUpdate();
    owner.getGXYView().setAutoUpdate(false);
    Enumeration lLayers = layerModels.keys();
    while (lLayers.hasMoreElements()) {
      com.luciad.view.gxy.ILcdGXYLayer layer = (com.luciad.view.gxy.ILcdGXYLayer) lLayers.nextElement();
      com.luciad.model.ILcdModel model = (com.luciad.model.ILcdModel) layerModels.get(layer);

      try {
        // Each assignment goes through the environment's layer access call with the layer; an
        // interrupt aborts the rest of the update.
        owner.lucyEnv.getMapManager().fKd().c(layer, new ModelAssigner(this, model));
      } catch (InterruptedException e) {
        throw new RuntimeException("Error while setting new model.", e);
      }
    }
    // restore the previous repaint state
    owner.getGXYView().setAutoUpdate(suspReps);
  }
}
