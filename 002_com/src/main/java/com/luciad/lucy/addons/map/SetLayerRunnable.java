package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.MapComponent2;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Sets the GxyLayer added to the map when decoding a workspace.
 *
 * A runnable instance is necessary to keep a reference to the layer to add
 */
class SetLayerRunnable implements Runnable {
  /**
   * Keeps the map and layer so the work can run later on the event thread. The field named layer
   * holds the map.
   */
  final MapComponent2 layer;
  final ILcdGXYLayer gxyLayer;
  final GXYViewCodec codec;

  SetLayerRunnable(GXYViewCodec aCodec, MapComponent2 aMap, ILcdGXYLayer aLayer) {
    codec = aCodec;
    layer = aMap;
    gxyLayer = aLayer;
  }

  @Override
  public void run() {
    layer.removeLayer(gxyLayer);
  }
}
