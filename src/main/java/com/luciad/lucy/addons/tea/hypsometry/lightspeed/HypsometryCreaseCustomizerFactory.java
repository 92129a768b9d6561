/*
 * Builds the customizer panel factory for hypsometric shading styles whose shader is a crease
 * shader of type RIDGE_AND_VALLEY. The constructor hands one codec to the base factory, and each
 * createCustomizerPanel call builds a separate fresh codec for the panel it returns.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.HypsometricShadingCustomizer;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.HypsometricShadingCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricCreaseShader;

final class HypsometryCreaseCustomizerFactory extends StyleContextCustomizerPanelFactory {

  public HypsometryCreaseCustomizerFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv,createCodec());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // The two false flags differ from the slope angle factory, which passes true for both.
    return new HypsometricShadingCustomizer(TLcyLang.getString("Hypsometry"), createCodec(), getLucyEnv(), false, false);
  }

  private static HypsometricShadingCodec createCodec() {
    // Crease shaders of any other type are rejected just like non-crease shaders, so only the
    // ridge-and-valley variant matches.
    HypsometricShadingCodec codec = new HypsometricShadingCodec(shader -> shader instanceof TLspHypsometricCreaseShader &&
                                                                          ((TLspHypsometricCreaseShader) shader).getType() == TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY);
    codec.setKeyMode(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    codec.setUseFullPrefix(false);
    return codec;
  }
}
