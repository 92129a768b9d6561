/*
 * Supplies the customizer for orientation shaders. A filter that matches only
 * TLspHypsometricOrientationShader instances goes to the superclass, and createCustomizerPanel
 * returns a new panel titled with the localized "Hypsometry" string.
 */
package com.luciad.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.internal.lucy.gui.labels.ak;
import com.luciad.internal.lucy.style.codec.w;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationShader;

/**
 * Creates a customizer panel for the orientation shading.
 */
final class OrientationCustomizer extends com.luciad.internal.lucy.gui.a.a.b {

  OrientationCustomizer(com.luciad.lucy.ILcyLucyEnv aEnv) {
    super(aEnv, createShaderFilter());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aCustomizableItem) {
    // Builds a fresh filter on each call; the flags are true, false, as in
    // OrientationAngleCustomizer.
    return new ak(com.luciad.lucy.util.language.TLcyLang.getString("Hypsometry"), createShaderFilter(), getLucyEnv(), true, false);
  }

  private static w createShaderFilter() {
    w filter = new w(p -> p instanceof TLspHypsometricOrientationShader);
    filter.a(com.luciad.internal.lucy.k.a.c.b.PUBLIC_AND_PRIVATE_KEYS);
    filter.lL(false);
    return filter;
  }
}
