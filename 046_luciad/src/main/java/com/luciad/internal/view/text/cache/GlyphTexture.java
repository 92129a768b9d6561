/*
 * Image texture that also records the pixel rectangle holding the glyph, which is divided by the
 * texture size to get texture coordinates.
 */
package com.luciad.internal.view.text.cache;

import com.luciad.view.lightspeed.texture.ImageTexture;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class GlyphTexture extends ImageTexture {

  private final Rectangle bounds;

  public GlyphTexture(BufferedImage pImage, Rectangle pBounds) {
    super(pImage);
    bounds = pBounds;
  }

  public Rectangle getBounds() {
    return bounds;
  }
}
