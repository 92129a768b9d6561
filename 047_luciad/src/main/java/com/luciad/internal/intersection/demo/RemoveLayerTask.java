/*
 * Removes a layer fixed at construction from the owning demo's view when run, whatever the demo's
 * fields hold by then.
 */
package com.luciad.internal.intersection.demo;

import com.luciad.view.gxy.ILcdGXYLayer;

class RemoveLayerTask implements Runnable {
  final ILcdGXYLayer layer;
  final IntersectionDemo owner;

  RemoveLayerTask(IntersectionDemo intersectionDemo, ILcdGXYLayer gxyLayer) {
    owner = intersectionDemo;
    layer = gxyLayer;
  }

  @Override
  public void run() {
    owner.view.removeLayer(layer);
  }
}
