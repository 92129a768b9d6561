/*
 * Supplies the customizer for ridge and valley shading. Its filter needs both a
 * TLspHypsometricCreaseShader and the RIDGE_AND_VALLEY type, and that filter goes to the
 * superclass. createCustomizerPanel returns a new panel titled with the localized "Hypsometry"
 * string.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.internal.lucy.gui.labels.ak;
import com.luciad.internal.lucy.style.codec.w;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricCreaseShader;

/**
 * Creates a customizer panel for the ridge and valley shading.
 */
final class RidgeValleyCustomizer extends com.luciad.internal.lucy.gui.a.a.b {

  public RidgeValleyCustomizer(com.luciad.lucy.ILcyLucyEnv aEnv) {
    super(aEnv, createShaderFilter());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aCustomizableItem) {
    // Both flags are false; no other customizer here passes that pair.
    return new ak(com.luciad.lucy.util.language.TLcyLang.getString("Hypsometry"), createShaderFilter(), getLucyEnv(), false, false);
  }

  private static w createShaderFilter() {
    w filter;
    // A crease shader of any other type fails the type test, so it does not get this customizer.
    filter = new w(p -> p instanceof TLspHypsometricCreaseShader &&
      ((TLspHypsometricCreaseShader) p).getType() == TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY);
    filter.a(com.luciad.internal.lucy.k.a.c.b.PUBLIC_AND_PRIVATE_KEYS);
    filter.lL(false);
    return filter;
  }
}
