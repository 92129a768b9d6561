/*
 * Builds the customizer panel factory for hypsometric shading styles whose shader is a slope angle
 * shader of any kind. As with the crease factory, the base factory keeps the codec made in the
 * constructor, and every createCustomizerPanel call creates another codec for its panel, passing
 * true for both flags.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.HypsometricShadingCustomizer;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.HypsometricShadingCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricSlopeAngleShader;

final class HypsometrySlopeAngleCustomizerFactory extends StyleContextCustomizerPanelFactory {


  HypsometrySlopeAngleCustomizerFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, createCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new HypsometricShadingCustomizer(TLcyLang.getString("Hypsometry"), createCodec(), getLucyEnv(), true, true);
  }

  private static HypsometricShadingCodec createCodec() {
    // Unlike the crease codec, no shader type check follows the instanceof test.
    HypsometricShadingCodec codec = new HypsometricShadingCodec(shader -> shader instanceof TLspHypsometricSlopeAngleShader);
    codec.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setUseFullPrefix(false);
    return codec;
  }

}
