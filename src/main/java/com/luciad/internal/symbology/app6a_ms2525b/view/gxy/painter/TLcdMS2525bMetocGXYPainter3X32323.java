/*
 * Fills the rounded polygon with a light grey plus pattern held in one static image that all
 * instances share, while the outline colour and dash still come from the superclass symbol-id
 * tables.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;

import java.awt.Color;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Fills the area with a light grey plus-shaped texture.
 */

class TLcdMS2525bMetocGXYPainter3X32323 extends TLcdMS2525bMetocStyledRoundedPolygonGXYPainter {

  /**
   * Plus-shaped fill texture.
   */

  private static BufferedImage fillTexture = TLinFillTextures.toImage(TLinFillTextures.createPlusTexture(Color.lightGray));

  @Override
  public Paint createFillPaint(int aAnchorX, int aAnchorY) {
    // One image-sized tile is pinned at the anchor point, so the pattern repeats outward from
    // there and stays aligned with it.
    return new TexturePaint(fillTexture,
                            new Rectangle2D.Double(aAnchorX, aAnchorY, fillTexture.getWidth(), fillTexture.getHeight()));
  }
}
