/*
 * Supplies the general layer properties panel for layer contexts that the given filter accepts.
 * The filter is handed to the base factory, and each created panel is built by the shared
 * CustomizerPanelFactory with that filter and the Lucy environment.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

/**
 * Fallback customizer panel factory for layer contexts: for a context that no other factory
 * handles and that the given filter accepts, it makes the general layer properties panel.
 */
public class FallbackLayerCustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  private final ILcyLucyEnv fLucyEnv;

  public FallbackLayerCustomizerPanelFactory(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerContextFilter) {
    // The base factory keeps this filter, which later comes back through getFilter().
    super(aLayerContextFilter);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // The object passed in is not used; the panel depends only on the filter and the environment.
    return CustomizerPanelFactory.getSharedInstance().createDefaultPanel(getFilter(), fLucyEnv);
  }
}
