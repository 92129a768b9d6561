/*
 * Layer task that resolves the target against the layer using the provider's current mode. It then
 * asks the delegate factory whether it can make a panel for the resolved target, and stores the
 * answer in slot 0 of the provider's array.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class CustomizerCheckTask implements ILcdGXYAsynchronousLayerRunnable {
  final Object target;
  final boolean[] result;
  final AsyncCustomizerProvider outer;

  CustomizerCheckTask(AsyncCustomizerProvider asyncCustomizerProvider, Object aTarget, boolean[] aResult) {
    outer = asyncCustomizerProvider;
    target = aTarget;
    result = aResult;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    Object customizedTarget = CustomizerPanelWrapper.resolveTarget(target, aLayer, outer.mode);
    result[0] = outer.delegate.canCreateCustomizerPanel(customizedTarget);
  }
}
