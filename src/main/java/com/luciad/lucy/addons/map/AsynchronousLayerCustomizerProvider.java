/*
 * Builds the customizer panel for a layer. Each panel is a new layer properties customizer,
 * created with this factory's filter and Lucy environment, wrapped in an asynchronous layer
 * customizer panel.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.addons.map.FilteredCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.TLinGXYLayerPropertiesCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerCustomizerPanel;
import com.luciad.util.ILcdFilter;

/**
 * A customizer panel factory that wraps a layer properties customizer in an
 * asynchronous layer customizer panel.
 */
class AsynchronousLayerCustomizerProvider extends FilteredCustomizerPanelFactory {
  public AsynchronousLayerCustomizerProvider(ILcdFilter aLayerInfoFilter, ILcyLucyEnv aLucyEnv) {
    super(aLayerInfoFilter, aLucyEnv);
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aInfo) {
    // A fresh inner customizer is made on every call, so no two panels share editing state. The
    // aInfo argument is not read here.
    return new TLcyGXYAsynchronousLayerCustomizerPanel(getLucyEnv(), new TLinGXYLayerPropertiesCustomizer(getFilter(), getLucyEnv()));
  }
}
