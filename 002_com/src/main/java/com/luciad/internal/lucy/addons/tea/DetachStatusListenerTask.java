/*
 * Unregisters the action's status listener from a TEA layer on the layer's paint thread, so the
 * old layer's worker status stops driving the action.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class DetachStatusListenerTask implements ILcdGXYAsynchronousLayerRunnable {

  final AbstractTeaAction action;

  DetachStatusListenerTask(AbstractTeaAction action) {
    this.action = action;
  }

  @Override
  public void run(ILcdGXYLayer layer) {
    ((AbstractTeaLayer) layer).removeStatusListener(action.statusListener);
  }

}
