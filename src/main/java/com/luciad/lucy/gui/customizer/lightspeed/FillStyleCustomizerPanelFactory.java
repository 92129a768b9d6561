/*
 * Plugs the fill style customizer into the style-context factory base, which gets the codec from
 * FillStyleCustomizer.createStyleCodec().
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.FillStyleCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

class FillStyleCustomizerPanelFactory extends com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory {

  public FillStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, FillStyleCustomizer.createStyleCodec());
  }

  /**
   * The argument is ignored; each call builds a new panel titled with the localized "Fill style"
   * string.
   */
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new FillStyleCustomizer(TLcyLang.getString("Fill style"), getLucyEnv());
  }
}
