package com.luciad.internal.geosym;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * A color style that also applies its font whenever graphics are set up.
 */
class TextFontStyle extends TLcdGXYPainterColorStyle {

  private Font font;

  /**
   * @throws NullPointerException if aFont is <code>null</code>.
   */
  TextFontStyle(Color aDefaultColor, Color aSelectionColor, Font aFont, TLcdVPFFeatureClass aVPFFeatureClass) {
    super(aDefaultColor, aSelectionColor);
    // The null check happens only at construction. A null feature class still gives a message,
    // naming "Unknown".
    if (aFont == null) {
      throw new NullPointerException("TLcdVPFLayerFactory: Found null for font of [" +
                                     (aVPFFeatureClass != null ?
                                      aVPFFeatureClass.getName() :
                                      "Unknown") + "] feature class");
    }
    this.font = aFont;
  }

  /**
   * Sets the font of this style.
   * @param aFont the new font for this style.
   */
  public void setFont(Font aFont) {
    font = aFont;
  }

  /**
   * Returns the font of this style.
   * @return the font
   */
  public Font getFont() {
    return font;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    // Colors are set by the superclass first, then the font is applied on top.
    super.setupGraphics(aGraphics, aObject, aMode, aGXYContext);
    aGraphics.setFont(getFont());
  }
}
