/*
 * Paints a rounded polygon with a dashed outline in (237, 33, 105) and hands the superclass an
 * alert icon for the middle of the shape: a circle with "!" inside it. The icon is drawn into an
 * image that is cached for one size, and getIcon rebuilds it only when a different size is
 * requested.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Dashed outline with an exclamation mark inside a circle drawn in the middle of the polygon.
 */
class TLcdMS2525bMetocGXYPainter3X3255

    extends ALcdSymbologyRoundedPolygonMiddleGXYPainter {

  private static final Color magentaColor = new Color(237,33,105);
  private static final float[] dashArray = new float[]{10, 10};
  /**
   * This field must stay declared before cachedImage, because field initializers run in order; the
   * first image is then built for 64 and the cache key matches it.
   */
  private int cachedSize = 64;
  private BufferedImage cachedImage = createAlertImage(cachedSize);

  public TLcdMS2525bMetocGXYPainter3X3255() {}

  private BufferedImage createAlertImage(int aSize) {
    // The two extra pixels leave a one-pixel margin, so the 2-pixel stroke centred on an arc
    // placed at offset 1 is not clipped; the alpha channel keeps pixels outside the circle
    // transparent.
    BufferedImage image = new BufferedImage(aSize + 2, aSize + 2, BufferedImage.TYPE_4BYTE_ABGR);
    Graphics graphics = image.getGraphics();
    graphics.setColor(magentaColor);
    ((Graphics2D) graphics).setStroke(new BasicStroke(2));
    ((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    ((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    graphics.drawArc(1, 1, aSize, aSize, 0, 360);
    graphics.setFont(graphics.getFont().deriveFont(2.0f * aSize / 3.0f));
    FontMetrics font_metrics = graphics.getFontMetrics();
    Rectangle2D rectangle = font_metrics.getStringBounds("!", graphics );
    // drawString takes a baseline, so the y value is a quarter of the text height below the
    // centre, which puts the glyph roughly in the middle; for size 64 that centre is 33.
    graphics.drawString("!", (int) (1 + (aSize / 2.0) - (rectangle.getWidth() / 2.0)),
                             (int) (1 + (aSize / 2.0) + (rectangle.getHeight() / 4.0)));
    return image;
  }

  @Override
  protected float[] getStrokeDashArray() {
    return dashArray;
  }

  @Override
  protected Color getColor(ILinSymbologyStyle aObject_style) {
    return magentaColor;
  }

  /**
   * Returns the alert image for the given size, rebuilt when the size changes.
   *
   * @return   an image displayable by java2d, in the middle of the polygon
   */
  @Override
  protected Image getIcon(int aSize) {
    // The cache holds one entry, so alternating between two sizes rebuilds the image on every
    // call.
    if (aSize != cachedSize) {
      cachedImage = createAlertImage(aSize);
      cachedSize = aSize;
    }
    return cachedImage;
  }
}
