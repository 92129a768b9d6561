/*
 * Plugs the density point customizer into the style-context factory base, which gets the codec
 * from DensityPointCustomizer.createCodec().
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.DensityPointCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

class DensityPointStyleCustomizerPanelFactory extends com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory {

  DensityPointStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, DensityPointCustomizer.createCodec());
  }

  /**
   * The argument is ignored; each call builds a new panel titled with the localized "Icon style"
   * string.
   */
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new DensityPointCustomizer(TLcyLang.getString("Icon style"), getLucyEnv());
  }
}
