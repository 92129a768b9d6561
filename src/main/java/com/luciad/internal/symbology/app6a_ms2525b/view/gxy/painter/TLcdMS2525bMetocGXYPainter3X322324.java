/*
 * Paints a rounded polygon with a light grey outline, dashed 10 pixels on and 4 off, and fills it
 * with a tiled fish texture.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Color;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

class TLcdMS2525bMetocGXYPainter3X322324 extends TLcdMS2525bMetocStyledRoundedPolygonGXYPainter {

  private static final float[] dashPattern = {10, 4};

  /**
   * Built once when the class loads and shared by every instance.
   */
  private static BufferedImage textureImage =
      TLinFillTextures.toImage(TLinFillTextures.createFishTexture());

  @Override
  public Paint createFillPaint(int aAnchorX, int aAnchorY) {
    // Each tile is the image's own size and starts at the given anchor, so the pattern stays
    // aligned to that anchor point.
    return new TexturePaint(textureImage, new Rectangle2D.Double(aAnchorX, aAnchorY, textureImage.getWidth(), textureImage.getHeight()));
  }

  @Override
  protected Color getColor(ILinSymbologyStyle aObject_style) {
    return Color.lightGray;
  }

  @Override
  protected float[] getStrokeDashArray() {
    return dashPattern;
  }
}
