/*
 * Builds icon scaling panels for LightSpeed icon styles. The style codec given to the base factory
 * is created by the same panel class, which keeps the encoding of customized contexts consistent
 * with the panel.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.IconScalingCustomizer2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * {@link ILcyCustomizer} for customizing LightSpeed icon styles.
 *
 * @see ILspStyle
 * @see ILcyLspStyleCodec
 */
class IconStyleCustomizer extends StyleContextCustomizerPanelFactory {

  IconStyleCustomizer(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, IconScalingCustomizer2.createStyleCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Every request gets a new panel with a title from the "Icon style" language key. The object
    // passed in is not inspected.
    return new IconScalingCustomizer2(TLcyLang.getString("Icon style"), getLucyEnv());
  }
}
