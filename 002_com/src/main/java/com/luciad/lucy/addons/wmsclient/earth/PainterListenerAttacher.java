/*
 * Layer action that registers the owning tracker's shared property listener on each layer the
 * visitor passes to it. Painter-provider changes on those layers then reach that tracker.
 */
package com.luciad.lucy.addons.wmsclient.earth;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.util.GXYLayerAction;

class PainterListenerAttacher implements GXYLayerAction {
  final WmsPaintingStatusTracker owner;

  PainterListenerAttacher(WmsPaintingStatusTracker owner) {
    this.owner = owner;
  }

  @Override
  public void run(ILcdGXYLayer aGXYLayer) {
    aGXYLayer.addPropertyChangeListener(owner.propertyListener);
  }
}
