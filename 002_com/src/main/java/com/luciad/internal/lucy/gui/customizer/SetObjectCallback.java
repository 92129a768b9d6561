/*
 * Layer runnable that sets the stored object on the owner panel's delegate;
 * LayerCustomizerPanel2.setObject hands it to runOnLayer for non-null objects.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class SetObjectCallback implements ILcdGXYAsynchronousLayerRunnable {

  final Object object;
  final LayerCustomizerPanel2 owner;

  SetObjectCallback(LayerCustomizerPanel2 aOwner, Object aObject) {
    owner = aOwner;
    object = aObject;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    owner.delegate.setObject(object);
  }

}
