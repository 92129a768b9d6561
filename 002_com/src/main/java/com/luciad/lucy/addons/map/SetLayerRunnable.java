package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyMapComponent;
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
  final ILcyMapComponent layer;
  final ILcdGXYLayer gxyLayer;
  final GXYViewCodec codec;

  SetLayerRunnable(GXYViewCodec aCodec, ILcyMapComponent aMap, ILcdGXYLayer aLayer) {
    codec = aCodec;
    layer = aMap;
    gxyLayer = aLayer;
  }

  @Override
  public void run() {
    layer.insertGXYLayer(gxyLayer);
  }
}
