/*
 * Runs the owner panel's delegate applyChanges as a layer runnable and stores its outcome in the
 * first slot of a shared boolean array.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class ApplyChangesCallback implements ILcdGXYAsynchronousLayerRunnable {

  final boolean[] result;
  final LayerCustomizerPanel2 owner;

  ApplyChangesCallback(LayerCustomizerPanel2 aOwner, boolean[] aResult) {
    owner = aOwner;
    result = aResult;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    result[0] = owner.delegate.applyChanges();
  }

}
