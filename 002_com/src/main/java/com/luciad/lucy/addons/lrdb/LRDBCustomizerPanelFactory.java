/*
 * Supplies the LRDB export options panel for objects that the LRDB options acceptor accepts.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.AbstractCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.util.ILcdFilter;

final class LRDBCustomizerPanelFactory extends AbstractCustomizerPanelFactory {

  /**
   * The acceptor and the options panel share this one filter, so both decide on the same encoder
   * contexts.
   */
  static final ILcdFilter<ModelEncoderContext> optionsFilter = new LRDBOptionsFilter();
  private final ILcyLucyEnv lucyEnv;

  LRDBCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(new LRDBOptionsAcceptor());
    lucyEnv = aLucyEnv;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aLayer) {
    // The argument is not used; each call creates a new panel.
    return new LRDBOptionsPanel(lucyEnv);
  }
}
