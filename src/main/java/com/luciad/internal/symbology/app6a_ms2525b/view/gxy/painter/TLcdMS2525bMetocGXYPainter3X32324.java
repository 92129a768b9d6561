/*
 * Fills the rounded polygon with a plus pattern in grey (120, 120, 120), drawn once into a static
 * image that every instance shares.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;

import java.awt.Color;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Fills the area with a dark grey plus-shaped texture.
 */
class TLcdMS2525bMetocGXYPainter3X32324 extends TLcdMS2525bMetocStyledRoundedPolygonGXYPainter {
  /**
   * Plus-shaped fill texture.
   */

  private static BufferedImage fillTexture = TLinFillTextures.toImage(TLinFillTextures.createPlusTexture(new Color(120,120,120)));

  @Override
  public Paint createFillPaint(int aAnchorX, int aAnchorY) {
    // The superclass getColor calls createFillPaint(0, 0) and gets this TexturePaint instead of a
    // Color, so it falls back to its stroke entry or the default colour.
    return new TexturePaint(fillTexture,
                            new Rectangle2D.Double(aAnchorX, aAnchorY, fillTexture.getWidth(), fillTexture.getHeight()));
  }
}
