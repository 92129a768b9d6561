/*
 * LayerUpdater subclass that sends its background tasks to the asynchronous paint facade of the
 * Lucy map manager.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.internal.view.gxy.asynchronous.LayerUpdater;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class AsyncLayerUpdater extends LayerUpdater {
  private ILcyLucyEnv fLucyEnv;

  public AsyncLayerUpdater(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * The facade is looked up on every call rather than kept in a field.
   */
  protected void runInBackground(ILcdGXYLayer aLayer, ILcdGXYAsynchronousLayerRunnable aTask) {
    AsyncLayerService layerService = fLucyEnv.getMapManager().getAsynchronousPaintFacade();
    layerService.runInBackground(aLayer, aTask);
  }
}
