/*
 * Extends a fill-and-outline color style with a font that is applied to the graphics after the
 * inherited setup.
 */
package com.luciad.internal.geosym;

import com.luciad.format.vpf.VPFTable;
import com.luciad.view.gxy.ColorStyle;
import com.luciad.view.gxy.PaintContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Internal class used for text labels.
 */
class TextStyle extends ColorStyle {

  private Font font;

  TextStyle(Color fill, Color outline, Font font, VPFTable table) {
    super(fill, outline);
    // A missing font fails at construction, naming the table when one is given and Unknown
    // otherwise.
    if (font == null) {
      throw new NullPointerException("TLcdVPFLayerFactory: Found null for font of [" + (table != null ? table.getName() : "Unknown") + "] feature class");
    }
    this.font = font;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public Font getFont() {
    return font;
  }

  @Override
  public void setupGraphics(Graphics g, Object obj, int paintCode, PaintContext projection) {
    // The font is set after the inherited setup so that it is in effect for the text drawn next.
    super.setupGraphics(g, obj, paintCode, projection);
    g.setFont(getFont());
  }
}
