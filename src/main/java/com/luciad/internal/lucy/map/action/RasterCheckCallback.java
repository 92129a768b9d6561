/*
 * Runs on a layer's asynchronous paint thread to check whether the view shows any raster
 * candidate, then passes the result to the AWT thread to enable or disable the action.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class RasterCheckCallback implements ILcdGXYAsynchronousLayerRunnable {
  final ILcdGXYView eGXYView;
  final ScaleToRasterAction eAction;

  RasterCheckCallback(ScaleToRasterAction aAction, ILcdGXYView aGXYView) {
    eAction = aAction;
    eGXYView = aGXYView;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    // Clearing the flag first lets the next view change schedule a new check.
    eAction.scaleCheckPending = false;
    // Level counting is off here, so only non-emptiness matters.
    boolean result = !eAction.collectCandidates(eGXYView, aLayer, false).isEmpty();

    TLcdAWTUtil.invokeNowOrLater(new EnableStateRunnable(this, result)
    );
  }
}
