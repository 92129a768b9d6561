/*
 * Supplies the styling customizer for the orientation shader. Its codec accepts only
 * TLspHypsometricOrientationShader instances. The base factory gets one codec, and every
 * customizer panel is built with a new one.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.HypsometricShadingCustomizer;
import com.luciad.internal.lucy.style.codec.lightspeed.HypsometricShadingCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationShader;

/**
 * Styling customizer panel factory for the orientation shader.
 */
final class OrientationCustomizerPanelFactory extends com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory {
  /**
   * Create the default factory installed by TLcyLspHypsometryAddOn.
   *
   * @param aLucyEnv The Lucy environment.
   */
  OrientationCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    // The static helper is called here because no instance state exists yet during the super call.
    super(aLucyEnv, createCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // A new codec is made for each panel. The constructor arguments match the orientation angle
    // factory; only the codec's shader predicate differs.
    return new HypsometricShadingCustomizer(TLcyLang.getString("Hypsometry"), createCodec(), getLucyEnv(), true, false);
  }

  private static HypsometricShadingCodec createCodec() {
    // The predicate limits the codec to orientation shaders; key mode and prefix settings match
    // the sibling factories.
    HypsometricShadingCodec codec = new HypsometricShadingCodec(shader -> shader instanceof TLspHypsometricOrientationShader);
    codec.setKeyMode(KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setUseFullPrefix(false);
    return codec;
  }
}
