package com.luciad.internal.lucy.addons.tea;

import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.gxy.executor.LayerRunnable;

class CancelWorkerTask implements LayerRunnable {

  final AbstractTeaAction action;

  CancelWorkerTask(AbstractTeaAction action) {
    this.action = action;
  }

  /**
   * Blocks the layer executor until the running worker has finished.
   */
  @Override
  public void run(GXYLayer layer) {
    ((AbstractTeaLayer) layer).cancelWorker();
  }

}
