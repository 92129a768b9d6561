/*
 * Callback that sets one fixed model on whatever layer it is run with; that layer must be a
 * TLcdGXYLayer or the cast throws.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.view.gxy.a.a_2;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * Sets a model on a layer.
 */

class ModelAssigner implements a_2 {

  final com.luciad.model.ILcdModel model;
  final LayerModelUpdater updater;

  ModelAssigner(LayerModelUpdater aOwner, com.luciad.model.ILcdModel aModel) {
    updater = aOwner;
    model = aModel;
  }

  @Override
  public void run(com.luciad.view.gxy.ILcdGXYLayer aLayer) {
    ((TLcdGXYLayer) aLayer).setModel(model);
  }

}
