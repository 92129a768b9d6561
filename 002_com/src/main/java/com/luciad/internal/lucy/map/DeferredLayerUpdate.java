/*
 * Captures a layer with its layer type and content type so that the owning group's
 * updateLayerPosition can run later, for example when queued with invokeLater.
 */
package com.luciad.internal.lucy.map;

import com.luciad.view.gxy.ILcdGXYLayer;

/**
* Calls updateLayerPosition with the given parameters.
*/
class DeferredLayerUpdate implements Runnable {
  final ILcdGXYLayer layer;
  final int layerType;
  final int contentType;
  final LayerStateListener2 listener;

  DeferredLayerUpdate(LayerStateListener2 aListener, ILcdGXYLayer aLayer, int aLayerType, int aContentType) {
    listener = aListener;
    layer = aLayer;
    layerType = aLayerType;
    contentType = aContentType;
  }

  @Override
  public void run() {
    // The position is recomputed at run time, and updateLayerPosition does nothing for a layer the
    // view no longer contains.
    listener.owner.updateLayerPosition(layer, layerType, contentType);
  }
}
