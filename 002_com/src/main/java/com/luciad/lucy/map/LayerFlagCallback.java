/*
 * Per-layer callback that sets flag[0] to true for any layer that is not a
 * MapComponentLayerTreeNode; the caller reads the shared one-element array afterwards.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.MapComponentLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.async.LayerCallback;

class LayerFlagCallback implements LayerCallback {

  final boolean[] flag;
  final MapPanel owner;
  
  LayerFlagCallback(MapPanel owner, boolean[] flag) {
    this.owner = owner;
    this.flag = flag;
  }

  @Override
  public void run(ILcdGXYLayer baseLayer) {
    if (!(baseLayer instanceof MapComponentLayerTreeNode)) {
      flag[0] = true;
    }
  }
}
