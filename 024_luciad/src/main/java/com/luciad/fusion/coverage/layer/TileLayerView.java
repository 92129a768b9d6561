package com.luciad.fusion.coverage.layer;

import com.luciad.model.Model;
import com.luciad.view.lightspeed.LayerView;

class TileLayerView extends LayerView {

  TileLayerView(LayerView layerView) {
    super(layerView.getLayer(), layerView.getView());
  }

  /**
   * Assumes the layer is a TileStoreLayer. Any other layer throws ClassCastException.
   */
  public Model getModel() {
    return ((TileStoreLayer) getLayer()).getTileStoreModel(getView());
  }
}
