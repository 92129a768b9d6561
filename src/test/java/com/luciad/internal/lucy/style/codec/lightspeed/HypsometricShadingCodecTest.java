/*
 * The codec must save which shader a hypsometric shading style uses and restore it onto another
 * context. A crease shader encoded into the properties must replace a hill shading shader on
 * decode.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricCreaseShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricHillShadingShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import org.junit.jupiter.api.Test;

class HypsometricShadingCodecTest {

  @Test
  void ridgesAndValleysShaderSurvivesSaveAndRestore() {
    HypsometricShadingCodec codec = new HypsometricShadingCodec();
    TLcyStringProperties properties = new TLcyStringProperties();
    // Encoding uses an empty prefix, the same prefix that decode reads. The ridge and valley
    // crease type is the case under test.
    codec.encode(context(TLspHypsometricCreaseShader.newBuilder().type(TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY).build()), "", properties);

    // The target context starts with a different shader class, so a decode that left the shader
    // untouched fails the instance check.
    TLcyLspCustomizableStyleContext restored = context(TLspHypsometricHillShadingShader.newBuilder().build());
    codec.decode("", properties, restored);

    assertInstanceOf(TLspHypsometricCreaseShader.class, ((TLspHypsometricShadingStyle) restored.getStyle().getStyle()).getShader());
  }

  /**
   * Wraps a hypsometric shading style with the given shader in a customizable style context, with
   * the other three context arguments null.
   */
  private static TLcyLspCustomizableStyleContext context(ALspHypsometricShader aShader) {
    return new TLcyLspCustomizableStyleContext(new TLspCustomizableStyle(TLspHypsometricShadingStyle.newBuilder().shader(aShader).build()), null, null, null);
  }
}
