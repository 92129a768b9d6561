/*
 * Creates label-box style panels for editing backgrounds. The codec passed to the base factory
 * comes from the same panel class, so the factory and each panel it creates handle a style context
 * with the same encoding.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.LabelBoxStylePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * {@link ILcyCustomizer} for customizing background styles.
 *
 * @see ILspStyle
 * @see ILcyLspStyleCodec
 */
class BackgroundCustomizer extends StyleContextCustomizerPanelFactory {

  BackgroundCustomizer(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, LabelBoxStylePanel.createCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // A new panel is built on every call. The title is looked up through TLcyLang with the
    // "Background" key, and the argument is not used.
    return new LabelBoxStylePanel(TLcyLang.getString("Background"), getLucyEnv());
  }
}
