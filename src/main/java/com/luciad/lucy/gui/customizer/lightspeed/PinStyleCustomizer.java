/*
 * Creates pin line style panels for editing pin styles. The base factory gets the codec made by
 * that same panel class, so the encoding of contexts stays consistent with the panel.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.PinLineStyleCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * {@link ILcyCustomizer} for customizing pin styles.
 */
class PinStyleCustomizer extends StyleContextCustomizerPanelFactory {

  PinStyleCustomizer(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, PinLineStyleCustomizer.createCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Each call yields a new panel titled through the "Pin style" language key. The argument is
    // ignored.
    return new PinLineStyleCustomizer(TLcyLang.getString("Pin style"), getLucyEnv());
  }
}
