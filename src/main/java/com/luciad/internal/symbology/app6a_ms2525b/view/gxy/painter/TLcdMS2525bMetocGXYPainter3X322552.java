/*
 * Fills a polygon with a tiled seaweed texture, each tile at the image's own size and anchored at
 * the given point. The outline colour has zero alpha, so only the fill shows, and the corner
 * smoothness is 0.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Color;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

class TLcdMS2525bMetocGXYPainter3X322552 extends TLcdMS2525bMetocStyledRoundedPolygonGXYPainter {

  /**
   * Alpha 0, so a stroke drawn in this colour leaves nothing visible.
   */
  private static Color transparentColor = new Color(0, 0, 0, 0);

  /**
   * Static, so the texture is created once when the class loads and shared by every instance.
   */
  private static BufferedImage textureImage = TLinFillTextures.toImage(TLinFillTextures.createSeaweedTexture());

  @Override
  public Color getColor(ILinSymbologyStyle aObject_style) {
    return transparentColor;
  }

  @Override
  public Paint createFillPaint(int aAnchorX, int aAnchorY) {
    return new TexturePaint(textureImage, new Rectangle2D.Double(aAnchorX, aAnchorY, textureImage.getWidth(), textureImage.getHeight()));
  }

  @Override
  protected double getCornerSmoothness() {
    return 0;
  }
}
