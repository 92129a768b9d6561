/*
 * Renders each character from 32 through 255 into one premultiplied ABGR image, with cells laid
 * left to right and a new row started when a cell would reach the right edge. The image is first
 * cleared to an almost transparent magenta, and each cell is then cleared to fully transparent
 * black. That leaves the one-pixel gaps between cells a different color from the cells, so cell
 * bounds can be found by comparing pixels.
 */
package com.luciad.view.lightspeed.textfont;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

class GlyphRenderer {

  private final static int FIRST_CHAR = 32;
  private final static int LAST_CHAR = 255;

  public BufferedImage render(Font font, int width, int height, int padding, Color textColor, boolean drawBackground, int backgroundThickness, Color backgroundColor) {

    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    Graphics2D g = (Graphics2D) image.getGraphics();
    g.setFont(font);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setBackground(new Color(255, 0, 255, 1));
    g.clearRect(0, 0, width, height);
    // Later clearRect calls fill cells with this fully transparent color, not the magenta.
    g.setBackground(new Color(0, 0, 0, 0));

    int[] widths = g.getFontMetrics().getWidths();

    try {
      int h = g.getFontMetrics().getHeight();
      int maxDescent = g.getFontMetrics().getMaxDescent();

      int x = 1;
      int y = 1;
      for (int c = FIRST_CHAR; c <= LAST_CHAR; c++) {
        String C = "" + (char) c;

        int w = widths[c];

        // Wraps when the padded cell would reach the last column: with width 512, padding 4 and w
        // 10, x 495 gives 513 >= 511, so the cell moves to a new row.
        if (x + w + padding * 2 >= width - 1) {
          x = 1;
          y += h + 1 + padding * 2;
        }

        g.clearRect(x, y, w + padding * 2, h + padding * 2);

        //halo
        int xx = x + padding;
        // Places the baseline so the descent plus the padding still fits inside the cell height.
        int yy = y + h - maxDescent + padding;
        if (drawBackground && backgroundThickness > 0) {
          g.setColor(backgroundColor);
          // Draws the halo by stamping the character at every offset within the thickness:
          // thickness 1 gives 3 x 3 = 9 draws.
          for (int i = -backgroundThickness; i <= backgroundThickness; i++) {
            for (int j = -backgroundThickness; j <= backgroundThickness; j++) {
              g.drawString(C, xx + i, yy + j);
            }
          }
        }

        //foreground
        g.setColor(textColor);
        g.drawString(C, xx, yy);

        // The extra 1 leaves a one-pixel gap of the magenta fill between cells.
        x += w + 2 * padding + 1;
      }
    }
    finally {
      g.dispose();
    }
    return image;
  }
}
