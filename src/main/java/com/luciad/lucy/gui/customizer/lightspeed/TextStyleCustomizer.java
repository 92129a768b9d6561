/*
 * Creates LightSpeed text style panels using the panel class of the same simple name, whose style
 * codec is handed to the base factory so encoding matches the panel.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * {@link ILcyCustomizer} for customizing lightspeed text styles.
 */
class TextStyleCustomizer extends StyleContextCustomizerPanelFactory {

  TextStyleCustomizer(ILcyLucyEnv aLucyEnv) {
    // The fully qualified name avoids a clash with this class's own simple name,
    // TextStyleCustomizer.
    super(aLucyEnv, com.luciad.internal.lucy.gui.customizer.styled.lightspeed.TextStyleCustomizer.createStyleCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // A new panel, titled through the "Text style" language key, is returned regardless of the
    // argument.
    return new com.luciad.internal.lucy.gui.customizer.styled.lightspeed.TextStyleCustomizer(TLcyLang.getString("Text style"), getLucyEnv());
  }
}
