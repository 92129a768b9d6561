package com.luciad.lucy.addons.bingmaps;

import com.luciad.model.i;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Removes the Bing Maps and Azure Maps layers whose source differs from the owner's source.
 */
class BingLayerCleaner implements Runnable {

  final BingDataSourceLoadTask owner;

  BingLayerCleaner(BingDataSourceLoadTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // Runs against whatever view the owner's map component holds now; a view that is not layered
    // is left unchanged.
    ILcdView view = owner.action.view.getMainView();
    if (view instanceof com.luciad.view.ILcdLayered) {
      // Layers are collected first and removed after the walk, so the layer enumeration is never
      // changed while it is being read.
      List<ILcdLayer> toRemove = new ArrayList<ILcdLayer>();

      Enumeration<ILcdLayer> layers = ((com.luciad.view.ILcdLayered) view).layers();
      while (layers.hasMoreElements()) {
        ILcdLayer next = layers.nextElement();
        ILcdModel nextModel = next.getModel();
        if (nextModel.getModelDescriptor() instanceof com.luciad.format.azuremaps.f ||
            nextModel.getModelDescriptor() instanceof com.luciad.format.bingmaps.g) {
          i source = (i) nextModel.getModelDescriptor();
          // Compares by reference, not equals. Layers with a null source are always kept.
          if (source.HY() != null && source.HY() != owner.source) {
            toRemove.add(next);
          }
        }
      }

      for (ILcdLayer layer : toRemove) {
        ((com.luciad.view.ILcdLayered) view).removeLayer(layer);
      }
    }
  }
}
