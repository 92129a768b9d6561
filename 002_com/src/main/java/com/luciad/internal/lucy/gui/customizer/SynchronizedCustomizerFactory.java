package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.view.ILcdLayer;

/**
 * {@link Action2 Action2} which synchronizes on the layer of the LayerContext while creating the panel,
 * and returns a panel that synchronizes on that layer as well.
 */
public class SynchronizedCustomizerFactory implements ILcyCustomizerPanelFactory {

  private final ILcyCustomizerPanelFactory delegate;

  public SynchronizedCustomizerFactory(ILcyCustomizerPanelFactory aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aContext) {
    return delegate.canCreateCustomizerPanel(aContext);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aContext) {
    // The context must be a LayerContext. Any other type throws ClassCastException.
    LayerContext layerContext = (LayerContext) aContext;
    ILcdLayer layer = layerContext.getLayer();
    // The layer's monitor is held while the delegate builds the panel. The returned panel locks
    // the same layer in setObject and applyChanges.
    synchronized (layer) {
      ILcyCustomizerPanel content = delegate.createCustomizerPanel(aContext);
      SynchronizedCustomizerPanel synchronizedPanel = new SynchronizedCustomizerPanel(content, layer);
      return synchronizedPanel;
    }
  }
}
