/*
 * Builds a one-rule SLD feature type style whose only symbolizer is a text symbolizer, gives its
 * font a fractional size, and expects the style util to return no font for it.
 */
package com.luciad.internal.lucy.addons.drawing.sld;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDFont;
import com.luciad.ogc.sld.model.TLcdSLDParameterValue;
import com.luciad.ogc.sld.model.TLcdSLDRule;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import org.junit.jupiter.api.Test;

class TLinSLDStyleUtilTest {

  @Test
  void decimalFontSizeGivesNoFont() {
    TLcdSLDFont font = new TLcdSLDFont();
    font.setCssParameter("font-family", new TLcdSLDParameterValue("Dialog"));
    font.setCssParameter("font-style", new TLcdSLDParameterValue("normal"));
    font.setCssParameter("font-weight", new TLcdSLDParameterValue("normal"));
    // The size is the one value that is not a whole number; family, style and weight are plain, so
    // the null result traces back to 12.5.
    font.setCssParameter("font-size", new TLcdSLDParameterValue("12.5"));
    TLcdSLDTextSymbolizer text = new TLcdSLDTextSymbolizer();
    text.setFont(font);
    TLcdSLDRule rule = new TLcdSLDRule();
    rule.addSymbolizer(text);
    TLcdSLDFeatureTypeStyle style = new TLcdSLDFeatureTypeStyle();
    style.addRule(rule);

    assertNull(TLinSLDStyleUtil.getFont(style));
  }
}
