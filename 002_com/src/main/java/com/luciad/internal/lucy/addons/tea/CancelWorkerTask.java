/*
 * Cancels a TEA layer's running worker from the layer's paint thread and waits for it to finish.
 * It does nothing when no worker exists yet.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class CancelWorkerTask implements ILcdGXYAsynchronousLayerRunnable {

  final AbstractTeaAction action;

  CancelWorkerTask(AbstractTeaAction action) {
    this.action = action;
  }

  @Override
  public void run(ILcdGXYLayer layer) {
    ((AbstractTeaLayer) layer).cancelWorker();
  }

}
