package com.luciad.internal.intersection.demo;

import com.luciad.view.graphics.GXYLayer;

/**
 * Run through invokeAndWait, it removes the layer captured when the task was created.
 */
class RemoveLayerTask implements Runnable {
  final GXYLayer layer;
  final IntersectionDemo owner;

  RemoveLayerTask(IntersectionDemo intersectionDemo, GXYLayer gxyLayer) {
    owner = intersectionDemo;
    layer = gxyLayer;
  }

  @Override
  public void run() {
    owner.view.removeLayer(layer);
  }
}
