/*
 * Fills a rounded polygon with a dotted orange texture and paints it in the same orange (224, 108,
 * 16). The tile is a single 2 by 2 image made once for the class, and each fill paint anchors it
 * at the given point.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

class TLcdMS2525bMetocGXYPainter3X32223 extends TLcdSymbologyRoundedPolygonGXYPainter {

  private static java.awt.Color color = new Color(224, 108, 16);

  /**
   * Filled texture.
   */
  private static BufferedImage texture;

  @Override
  public Color getColor(ILinSymbologyStyle aObject_style) {
    return color;
  }

  static {
    // This block runs after color is set, because it comes later in the class. The anti-aliased
    // unit ellipse at (1, 1) tints part of that one pixel and leaves the rest transparent.
    texture = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = texture.createGraphics();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setColor(color);
    Ellipse2D.Float shape = new Ellipse2D.Float(1, 1, 1, 1);
    g2d.fill(shape);
  }

  @Override
  public Paint createFillPaint(int aAnchorX, int aAnchorY) {
    // Anchoring at the given point lines the dots up with that point rather than with the view
    // origin.
    return new TexturePaint(texture, new Rectangle2D.Double(aAnchorX, aAnchorY, texture.getWidth(), texture.getHeight()));
  }

}
