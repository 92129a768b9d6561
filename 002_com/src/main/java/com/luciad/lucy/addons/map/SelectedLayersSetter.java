/*
 * Runnable that replaces the map's selection with the decoded layers. Every list element must be
 * an ILcdGXYLayer or toArray throws ArrayStoreException, and an empty list passes an empty array.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.MapPanel;
import com.luciad.view.gxy.ILcdGXYLayer;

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

  public void run() {
    mapManager.setSelectedLayers((ILcdGXYLayer[]) layers.toArray(new ILcdGXYLayer[layers.size()]));
  }
}
