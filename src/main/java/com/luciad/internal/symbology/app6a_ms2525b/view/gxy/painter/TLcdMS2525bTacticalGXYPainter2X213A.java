/*
 * Supplies a hatched fill for the rounded polygon this painter draws: each fill request builds a
 * new 10 by 10 transparent ARGB tile holding one antialiased diagonal in the style colour. That
 * tile is then repeated from the given anchor, so the hatching stays fixed to the anchor rather
 * than to the device origin.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * 2.X.2.1.3(a)
 */
class TLcdMS2525bTacticalGXYPainter2X213A extends TLcdSymbologyRoundedPolygonGXYPainter {

  @Override
  protected Paint createFillPaint(int aAnchorX, int aAnchorY) {
    BufferedImage img = createImage(getColor(getStyle()));
    // The texture rectangle starts at the anchor and has the tile's own size, so one image pixel
    // maps to one device unit and the pattern repeats every 10 units.
    return new TexturePaint(img, new Rectangle(aAnchorX, aAnchorY, img.getWidth(), img.getHeight()));
  }

  private BufferedImage createImage(Color aColor) {
    return new LineSymbolImage(aColor);
  }

  // Transparent tile with a single diagonal line, used as a hatching texture.
  private class LineSymbolImage extends BufferedImage {
    protected static final int IMAGE_SIZE = 10;
    protected final Color transparent = new Color(0, 0, 0, 0);

    public LineSymbolImage(Color aColor) {
      super(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_ARGB);
      drawSlash(aColor);
    }

    private void drawSlash(Color aColor) {
      Graphics g = getGraphics();
      g.setColor(transparent);
      g.fillRect(0, 0, IMAGE_SIZE, IMAGE_SIZE);

      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(aColor);
      // The line runs from (0, 9) to (9, 0), so the tile one step right and one step up starts at
      // the next pixel along, (10, -1), and the slashes join into continuous rising stripes.
      g.drawLine(0, IMAGE_SIZE - 1, IMAGE_SIZE - 1, 0);
    }
  }

}
