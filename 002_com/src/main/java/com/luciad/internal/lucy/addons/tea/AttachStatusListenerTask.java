/*
 * Registers the action's status listener on a TEA layer from the layer's paint thread; removing it
 * first keeps it registered once if the same layer is attached again.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class AttachStatusListenerTask implements ILcdGXYAsynchronousLayerRunnable {

  final AbstractTeaAction action;

  AttachStatusListenerTask(AbstractTeaAction action) {
    this.action = action;
  }

  @Override
  public void run(ILcdGXYLayer layer) {
    ((AbstractTeaLayer) layer).removeStatusListener(action.statusListener);
    ((AbstractTeaLayer) layer).addStatusListener(action.statusListener);
  }

}
