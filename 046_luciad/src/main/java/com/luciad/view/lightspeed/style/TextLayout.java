/*
 * Measures a string in a given font and allocates a transparent ARGB image large enough for the
 * text plus a halo margin. Call layout once, then read the getters, which return 0 or null before
 * it.
 */
package com.luciad.view.lightspeed.style;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

class TextLayout {
  final StyleIcon renderer;

  private String text;
  private Font font;
  private Graphics2D graphics;

  private int ascent;
  private Rectangle bounds;
  private int haloThickness;
  private BufferedImage image;

  public TextLayout(StyleIcon renderer, String text, Font font, Graphics2D graphics) {
    this.renderer = renderer;
    this.text = text;
    this.font = font;
    this.graphics = graphics;
  }

  public int getAscent() {
    return ascent;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public int getHaloThickness() {
    return haloThickness;
  }

  public BufferedImage getImage() {
    return image;
  }

  public TextLayout layout() {
    FontMetrics fontMetrics = graphics.getFontMetrics(font);
    Rectangle2D stringBounds = fontMetrics.getStringBounds(text, graphics);

    ascent = fontMetrics.getAscent();
    // String bounds are relative to the baseline, so y is usually negative; each double is
    // truncated, e.g. a width of 40.7 becomes 40.
    bounds = new Rectangle((int) stringBounds.getX(), (int) stringBounds.getY(), (int) stringBounds.getWidth(), (int) stringBounds.getHeight());
    haloThickness = 2;
    // The halo margin is added on both sides: text bounds of 40 by 16 give a 44 by 20 image.
    image = new BufferedImage(bounds.width + haloThickness * 2, bounds.height + haloThickness * 2, BufferedImage.TYPE_INT_ARGB);
    return this;
  }
}
