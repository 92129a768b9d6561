/*
 * Layer runnable that asks the factory's delegate to build a customizer panel for the stored layer
 * context and writes that panel into slot zero of a caller-supplied array.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class LayerCustomizerCallback implements ILcdGXYAsynchronousLayerRunnable {

  final ILcyCustomizerPanel[] result;
  final LayerContext customizable;
  final LayerCustomizerFactory owner;

  LayerCustomizerCallback(LayerCustomizerFactory aOwner, ILcyCustomizerPanel[] aResult, LayerContext aCustomizable) {
    owner = aOwner;
    result = aResult;
    customizable = aCustomizable;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    // The layer argument is unused; the context given at construction decides the panel.
    result[0] = owner.delegate.createCustomizerPanel(customizable);
  }

}
