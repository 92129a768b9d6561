/*
 * Supplies the customizer for hill shading shaders. A filter that matches only
 * TLspHypsometricHillShadingShader instances goes to the superclass, and createCustomizerPanel
 * returns a new panel titled with the localized "Hypsometry" string.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.internal.lucy.gui.labels.ak;
import com.luciad.internal.lucy.style.codec.w;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricHillShadingShader;

/**
 * Creates a customizer panel for the hill shading.
 */
final class HillShadingCustomizer extends com.luciad.internal.lucy.gui.a.a.b {

  HillShadingCustomizer(com.luciad.lucy.ILcyLucyEnv aEnv) {
    super(aEnv, createShaderFilter());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aCustomizableItem) {
    // Builds a fresh filter on each call instead of reusing the one given to super; the two flags
    // are true, true, the same pair SlopeAngleCustomizer passes.
    return new ak(com.luciad.lucy.util.language.TLcyLang.getString("Hypsometry"), createShaderFilter(), getLucyEnv(), true, true);
  }

  private static w createShaderFilter() {
    // The test is instanceof, so subclasses of the hill shading shader match too.
    w filter = new w(p -> p instanceof TLspHypsometricHillShadingShader);
    filter.a(com.luciad.internal.lucy.k.a.c.b.PUBLIC_AND_PRIVATE_KEYS);
    filter.lL(false);
    return filter;
  }
}
