/*
 * Builds LightSpeed line style panels through the panel class of the same simple name, using that
 * class's codec so panel and stored context match.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * {@link ILcyCustomizer} for customizing LightSpeed line styles.
 *
 * @see ILspStyle
 * @see ILcyLspStyleCodec
 */
class LineStyleCustomizer extends StyleContextCustomizerPanelFactory {

  LineStyleCustomizer(ILcyLucyEnv aLucyEnv) {
    // The panel class has the same simple name as this class, so it is referred to by its fully
    // qualified name here and below.
    super(aLucyEnv, com.luciad.internal.lucy.gui.customizer.styled.lightspeed.LineStyleCustomizer.createCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new com.luciad.internal.lucy.gui.customizer.styled.lightspeed.LineStyleCustomizer(TLcyLang.getString("Line style"), getLucyEnv());
  }
}
