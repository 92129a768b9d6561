/*
 * Reuses the area-and-symbol painter with another symbol code and adds a text label to the left of
 * the symbol. drawSymbol draws the cached image first, then draws getLabel's text in the style's
 * label colour on a copy of the graphics, disposed afterwards so the caller's colour is untouched.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class TLcdMS2525bTacticalGXYPainter2X345 extends TLcdMS2525bTacticalGXYPainter2X344 {
  @Override
  Object createSymbolObject() {
    return new TLcdEditableMS2525bObject("G*M*NEB---****X");
  }

  @Override
  public void drawSymbol(Graphics aGraphics, int aX, int aY, int aSize) {
    super.drawSymbol(aGraphics, aX, aY, aSize);
    String label = getLabel();
    if (label != null) {

      FontMetrics fontMetrics = aGraphics.getFontMetrics();
      Rectangle2D stringBounds = fontMetrics.getStringBounds(label, aGraphics);

      Graphics2D tempGraphics2D = (Graphics2D) aGraphics.create();
      try {
        tempGraphics2D.setColor(getStyle().getLabelColor());
        // The text ends half a symbol size left of the centre: for aX = 100, aSize = 40 and a text
        // width of 30, it starts at x = 50.
        tempGraphics2D.drawString(label, (int)(aX - aSize/2 - stringBounds.getWidth()), (int)(aY - aSize/2 + stringBounds.getHeight() / 2));
      } finally {
        tempGraphics2D.dispose();
      }
    }
  }

  String getLabel() {
    return "BIO";
  }
}
