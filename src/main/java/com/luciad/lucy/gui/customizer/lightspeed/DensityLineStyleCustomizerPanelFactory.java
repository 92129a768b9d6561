/*
 * Plugs the density line customizer into the style-context factory base, which gets the codec from
 * DensityLineCustomizer.createCodec().
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.DensityLineCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

class DensityLineStyleCustomizerPanelFactory extends com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory {

  DensityLineStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, DensityLineCustomizer.createCodec());
  }

  /**
   * The argument is ignored; each call builds a new panel titled with the localized "Line style"
   * string.
   */
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new DensityLineCustomizer(TLcyLang.getString("Line style"), getLucyEnv());
  }
}
