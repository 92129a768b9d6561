/*
 * Public factory for the general layer settings panel that forwards both calls to a
 * package-private StyledLayerCustomizerFactory built with the same environment.
 */
package com.luciad.lucy.gui.layerstyle;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

/**
 * Factory for the general layer settings customizer panel, delegating to a
 * {@link StyledLayerCustomizerFactory}.
 */
public class LayerCustomizerFactory implements ILcyCustomizerPanelFactory {

  /**
   * Created once per factory, and every panel request goes through it.
   */
  private final StyledLayerCustomizerFactory delegate;

  public LayerCustomizerFactory(ILcyLucyEnv aLucyEnv) {
    delegate = new StyledLayerCustomizerFactory(aLucyEnv);
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    return delegate.canCreateCustomizerPanel(aObject);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return delegate.createCustomizerPanel(aObject);
  }
}
