/*
 * Supplies the styling customizer for the hill-shading shader. Its codec accepts only
 * TLspHypsometricHillShadingShader instances. The base factory gets one codec, and each customizer
 * panel is built with a new one.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.HypsometricShadingCustomizer;
import com.luciad.internal.lucy.style.codec.lightspeed.HypsometricShadingCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricHillShadingShader;

/**
 * Styling customizer panel factory for the hillshading shader.
 */
final class HillShadingCustomizerPanelFactory extends com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory {
  /**
   * Create the default factory installed by TLcyLspHypsometryAddOn.
   *
   * @param aLucyEnv The Lucy environment.
   */
  HillShadingCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // The static helper is called here because no instance state exists yet during the super call.
    super(aLucyEnv, createCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // Differs from the orientation factories by passing true as the final flag. The title is
    // looked up in the language resources under the key Hypsometry.
    return new HypsometricShadingCustomizer(TLcyLang.getString("Hypsometry"), createCodec(), getLucyEnv(), true, true);
  }

  private static HypsometricShadingCodec createCodec() {
    // The predicate limits the codec to hill-shading shaders; the key mode and prefix settings
    // match the sibling factories exactly.
    HypsometricShadingCodec codec = new HypsometricShadingCodec(shader -> shader instanceof TLspHypsometricHillShadingShader);
    codec.setKeyMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setUseFullPrefix(false);
    return codec;
  }
}
