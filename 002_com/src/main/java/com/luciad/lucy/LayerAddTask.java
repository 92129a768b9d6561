package com.luciad.lucy;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Casts the loader's current component to ILcyMapComponent, so it is only queued for such components
 * while load() runs.
 */
class LayerAddTask implements Runnable {
  final ILcdGXYLayer layer;
  final AbstractLayerLoader loader;

  LayerAddTask( AbstractLayerLoader aLoader, ILcdGXYLayer aLayer ) {
    loader = aLoader;
    layer = aLayer;
  }

  @Override
  public void run() {
    ( (ILcyMapComponent) loader.layer ).addLayer( layer );
  }
}
