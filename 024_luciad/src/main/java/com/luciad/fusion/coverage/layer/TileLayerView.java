/*
 * Takes over the layer and view of an existing layer view, and reports that layer's tile store
 * model for this view as its model.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.LayerView;

class TileLayerView extends LayerView {

  TileLayerView(LayerView layerView) {
    super(layerView.getLayer(), layerView.getView());
  }

  public ILcdModel getModel() {
    return ((TileStoreLayer) getLayer()).getTileStoreModel(getView());
  }
}
