package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Color;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Fills the area with a checkered dots texture and draws no visible border.
 */
class TLcdMS2525bMetocGXYPainter3X3254

    extends TLcdMS2525bMetocStyledRoundedPolygonGXYPainter {

  /**
   * Fully transparent, with alpha 0, so the border is drawn but never visible.
   */
  private static Color transparentColor = new Color(0, 0, 0, 0);

  /**
   * Checkered dots fill texture.
   */

  private static BufferedImage fillTexture =
      TLinFillTextures.toImage(TLinFillTextures.createCheckeredDotsTexture(new Color(237,33,105)));

  /**
   * renders the shape with a transparent border
   *
   * @param aObject_style the style class to apply
   */
  @Override
  public Color getColor(ILinSymbologyStyle aObject_style) {
    // Overrides the symbol-id lookup in the superclass, so this symbol's border is always
    // invisible whatever its id.
    return transparentColor;
  }

  /**
   * The tile is anchored at the given point so the dots stay aligned with that anchor.
   */
  @Override
  public Paint createFillPaint(int aAnchorX, int aAnchorY) {
    return new TexturePaint(fillTexture,
                            new Rectangle2D.Double(aAnchorX, aAnchorY, fillTexture.getWidth(), fillTexture.getHeight()));
  }

  @Override
  protected double getCornerSmoothness() {
    // Zero smoothness gives sharp corners instead of the rounded polygon outline.
    return 0.0;
  }
}
