package com.luciad.view.lightspeed.util.opengl.texturefont;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * This class is a simple bitmap font renderer
 *
 */

class GlyphRenderer {

  // first and last character of your font

  private static final int firstChar = 32;
  private static final int lastChar = 255;

  public BufferedImage renderGlyphs(Font aFont, int aWidth, int aHeight, int aPadding, Color aForegroundColor, boolean aHalo, int aHaloThickness, Color aHaloColor) {

    // Image to draw in
    java.awt.image.BufferedImage bmpFontImage = new java.awt.image.BufferedImage(aWidth, aHeight, java.awt.image.BufferedImage.TYPE_4BYTE_ABGR_PRE);

    // Context to draw in
    Graphics2D bmpFont = (Graphics2D) bmpFontImage.getGraphics();

    bmpFont.setFont(aFont);
    bmpFont.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // Clear the image with the separator color
    bmpFont.setBackground(new Color(255, 0, 255, 1));
    bmpFont.clearRect(0, 0, aWidth, aHeight);
    bmpFont.setBackground(new Color(0, 0, 0, 0));
    // get all character widthes
    int[] charWidths = bmpFont.getFontMetrics().getWidths();

    try {
      int charHeight = bmpFont.getFontMetrics().getHeight();
      int baseLine = bmpFont.getFontMetrics().getMaxDescent();
      // Let the cursor point to the start
      int x = 1;
      int y = 1;
      int charWidth;

      // Draw all characters
      for (int currentChar = firstChar; currentChar <= lastChar; currentChar++) {
        String charAsString = "" + (char) currentChar;

        // Get character width
        charWidth = charWidths[currentChar];

        // Space left?
        if (x + charWidth + aPadding * 2 >= aWidth - 1) {
          // Goto new line
          y += charHeight + 1 + aPadding * 2;
          x = 1;
        }

        bmpFont.clearRect(x, y, charWidth + aPadding * 2, charHeight + aPadding * 2);

        // Compute position to draw character
        int cx = x + aPadding;
        int cy = y + charHeight - baseLine + aPadding;

        // Draw character
        if (aHalo && aHaloThickness > 0) {
          int i, j;
          bmpFont.setColor(aHaloColor);

          // The halo is made by drawing the glyph in the halo colour at every offset within the
          // thickness, 9 copies when the thickness is 1, before the foreground glyph is drawn on
          // top.
          for (i = -aHaloThickness; i <= aHaloThickness; i++) {
            for (j = -aHaloThickness; j <= aHaloThickness; j++) {
              bmpFont.drawString(charAsString, cx + i, cy + j);
            }
          }
        }

        bmpFont.setColor(aForegroundColor);
        bmpFont.drawString(charAsString, cx, cy);

        // Move cursor 1 character forward
        x = x + charWidth + 2 * aPadding + 1;
      }

    } finally {
      bmpFont.dispose();
    }

    return bmpFontImage;
  }
}
