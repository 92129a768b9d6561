package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Color;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Fills the area with a light grey dots texture and draws no visible border.
 */
class TLcdMS2525bMetocGXYPainter3X3267 extends TLcdMS2525bMetocStyledRoundedPolygonGXYPainter {

  /**
   * Fully transparent, with alpha 0, so the border is drawn but never visible.
   */
  private static Color transparentColor = new Color(0, 0, 0, 0);

  /**
   * Dots fill texture.
   */
  private static BufferedImage fillTexture =
      TLinFillTextures.toImage(TLinFillTextures.createDotsTexture(new Color(192,192,192)));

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

  @Override
  public Paint createFillPaint(int aAnchorX, int aAnchorY) {
    // The shared static texture is tiled from the anchor point at its natural size.
    return new TexturePaint(fillTexture,
                            new Rectangle2D.Double(aAnchorX, aAnchorY, fillTexture.getWidth(), fillTexture.getHeight()));
  }

  @Override
  protected double getCornerSmoothness() {
    // Zero smoothness gives sharp corners instead of a rounded outline.
    return 0.0;
  }
}
