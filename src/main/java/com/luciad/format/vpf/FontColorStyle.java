/*
 * Color style that also carries a font: setupGraphics lets the parent apply its colors to the
 * Graphics, then sets the stored font on it. The constructor rejects a null font, but setFont
 * stores whatever it is given.
 */
package com.luciad.format.vpf;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

class FontColorStyle extends TLcdGXYPainterColorStyle {
  private Font font;

  FontColorStyle(Color aDefaultColor, Color aSelectionColor, Font aFont, TLcdVPFFeatureClass aVPFFeatureClass) {
    super(aDefaultColor, aSelectionColor);
    if (aFont == null) {
      // The message names the feature class when one is given and says "Unknown" otherwise, so a
      // null feature class still yields this exception.
      throw new NullPointerException("TLcdVPFLayerFactory: Found null for font of [" + (aVPFFeatureClass != null ? aVPFFeatureClass.getName() :
                                                                                                                  "Unknown") + "] feature class");
    }
    this.font = aFont;
  }

  public void setFont(Font aFont) {
    this.font = aFont;
  }

  public Font getFont() {
    return font;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    super.setupGraphics(aGraphics, aObject, aMode, aGXYContext);
    aGraphics.setFont(getFont());
  }
}
