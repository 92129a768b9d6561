/*
 * Layer task that resolves the target against the layer with the provider's mode and asks the
 * delegate factory for a panel for it. It stores the panel in slot 0 of the array that
 * createCustomizerPanel then wraps in a CustomizerPanelWrapper.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class CustomizerCreateTask implements ILcdGXYAsynchronousLayerRunnable {
  final Object target;
  final ILcyCustomizerPanel[] result;
  final AsyncCustomizerProvider outer;

  CustomizerCreateTask(AsyncCustomizerProvider asyncCustomizerProvider, Object aTarget, ILcyCustomizerPanel[] aResult) {
    outer = asyncCustomizerProvider;
    target = aTarget;
    result = aResult;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    Object object = CustomizerPanelWrapper.resolveTarget(target, aLayer, outer.mode);
    result[0] = outer.delegate.createCustomizerPanel(object);
  }
}
