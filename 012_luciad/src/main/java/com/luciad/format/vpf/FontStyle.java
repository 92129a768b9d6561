/*
 * A drawing style that, in addition to the line and fill colors passed to its superclass, installs
 * its own font on the Graphics.
 */
package com.luciad.format.vpf;

import com.luciad.view.gxy.bu;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

class FontStyle extends bu {
  private Font font;

  FontStyle(Color aLineColor, Color aFillColor, Font aFont, VPFTable aTable) {
    super(aLineColor, aFillColor);
    // The font is required: a null font fails at construction with a message naming the table, or
    // Unknown when no table is given.
    if (aFont == null) {
      throw new NullPointerException("TLcdVPFLayerFactory: Found null for font" +
                                     " of [" + ((aTable != null) ? aTable.getName() : "Unknown") + "]" + " feature class");
    } else {
      font = aFont;
    }
  }

  public void setFont(Font aFont) {
    font = aFont;
  }

  public Font getFont() {
    return font;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aDrawable, int aLOD, com.luciad.view.gxy.o aContext) {
    super.setupGraphics(aGraphics, aDrawable, aLOD, aContext);
    // Set after the superclass setup, so this style's font is the one in force when the method
    // returns.
    aGraphics.setFont(getFont());
  }
}
