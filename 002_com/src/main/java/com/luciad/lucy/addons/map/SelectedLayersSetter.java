package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.MapPanel;
import com.luciad.view.graphics.GXYLayer;

import java.util.ArrayList;

class SelectedLayersSetter implements Runnable {

  final MapPanel mapManager;
  final ArrayList layers;
  final MapPaneWorkspaceCodec codec;

  SelectedLayersSetter(MapPaneWorkspaceCodec codec, MapPanel mapManager, ArrayList layers) {
    this.codec = codec;
    this.mapManager = mapManager;
    this.layers = layers;
  }

  /**
   * Every element must be a GXYLayer; any other decoded object makes toArray throw
   * ArrayStoreException.
   */
  public void run() {
    mapManager.setSelectedLayers((GXYLayer[]) layers.toArray(new GXYLayer[layers.size()]));
  }
}
