/*
 * Plugs the density fill customizer into the style-context factory base, which gets the codec from
 * DensityFillCustomizer.createCodec().
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.DensityFillCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

class DensityFillStyleCustomizerPanelFactory extends com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory {

  DensityFillStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, DensityFillCustomizer.createCodec());
  }

  /**
   * The argument is ignored; each call builds a new panel titled with the localized "Fill style"
   * string.
   */
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new DensityFillCustomizer(TLcyLang.getString("Fill style"), getLucyEnv());
  }
}
