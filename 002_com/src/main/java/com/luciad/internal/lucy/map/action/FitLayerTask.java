/*
 * Runs one fit-to-layers pass on a background thread. Only the most recent pass re-enables the
 * action, by handing a FitCompletionTask to the event thread.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Rectangle;
import java.util.HashSet;

class FitLayerTask implements Runnable {
  final HashSet layers;
  final FitToLayerAction owner;

  FitLayerTask(FitToLayerAction aOwner, HashSet aLayer1) {
    owner = aOwner;
    layers = aLayer1;
  }

  @Override
  public void run() {
    // Interrupts the previous pass if it is still marked as running, then records this thread as
    // the current one.
    if (owner.fitThread != null && !owner.fitThread.isInterrupted()) {
      owner.fitThread.interrupt();
    }
    owner.fitThread = Thread.currentThread();

    owner.fitter.fit((ILcdGXYLayer[]) layers.toArray(new ILcdGXYLayer[layers.size()]), owner.getGXYView(), new Rectangle(FitToLayerAction.PADDING, FitToLayerAction.PADDING, owner.getGXYView().getWidth() - 2 * FitToLayerAction.PADDING, owner.getGXYView().getHeight() - 2 * FitToLayerAction.PADDING));

    // a newer fit task interrupts this one; in that case it takes over completing the action
    if (!Thread.interrupted()) {
      // Thread.interrupted() also clears the flag. Completion runs on the event thread, where it
      // re-enables the action and clears selectedLayers.
      TLcdAWTUtil.invokeLater(new FitCompletionTask(this));
    }
  }
}
