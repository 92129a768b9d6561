/*
 * Runnable that makes a single layer the map's selection; MapPaneWorkspaceCodec runs it on the
 * event dispatch thread.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.MapPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

class SelectedLayerSetter implements Runnable {

  final MapPanel mapManager;
  final ILcdGXYLayer layer;
  final MapPaneWorkspaceCodec codec;

  SelectedLayerSetter(MapPaneWorkspaceCodec codec, MapPanel mapManager, ILcdGXYLayer layer) {
    this.codec = codec;
    this.mapManager = mapManager;
    this.layer = layer;
  }

  public void run() {
    GxyView view = mapManager.getMainGXYView();
    // restore selected layer only if the map component has the layer
    if (view.containsLayer(layer)) {
      mapManager.setSelectedLayers(new ILcdGXYLayer[]{layer});
    }
  }
}
