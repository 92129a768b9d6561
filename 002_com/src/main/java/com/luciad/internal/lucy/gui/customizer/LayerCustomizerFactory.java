/*
 * Wraps another customizer factory so that it only serves layer contexts whose layer is an
 * AbstractSymbolAdapter, building the delegate's panel through the adapter's runOnLayer and
 * wrapping it in a LayerCustomizerPanel2.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.view.lightspeed.layer.gxy.adapter.AbstractSymbolAdapter;

public class LayerCustomizerFactory implements ILcyCustomizerPanelFactory {

  /**
   * Package-visible so LayerCustomizerCallback can call it.
   */
  ILcyCustomizerPanelFactory delegate;

  public LayerCustomizerFactory(ILcyCustomizerPanelFactory aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    if (delegate.canCreateCustomizerPanel(aObject)) {
      if (aObject instanceof LayerContext) {
        LayerContext context = (LayerContext) aObject;
        if (context.getLayer() instanceof AbstractSymbolAdapter) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Casts without checks, so callers must first get true from canCreateCustomizerPanel.
    LayerContext context = (LayerContext) aObject;
    AbstractSymbolAdapter adapter = (AbstractSymbolAdapter) context.getLayer();
    // A one-element array lets the callback hand the panel back; it is read after runOnLayer
    // returns.
    final ILcyCustomizerPanel[] result = new ILcyCustomizerPanel[1];
    adapter.runOnLayer(new LayerCustomizerCallback(this, result, context));
    return new LayerCustomizerPanel2(result[0]);
  }
}
