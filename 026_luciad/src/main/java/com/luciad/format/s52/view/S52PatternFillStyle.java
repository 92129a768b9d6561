/*
 * Fill style for the layer's overscale fill painter, painting with a texture made from the
 * overscale symbol.
 */
package com.luciad.format.s52.view;

import com.luciad.internal.format.s52.OffsetTexturePaint;
import com.luciad.shape.BoundedShape;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYPainterStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;

class S52PatternFillStyle implements GXYPainterStyle {

  final OffsetTexturePaint pattern;
  final S52GXYLayer layer;

  S52PatternFillStyle(S52GXYLayer aLayer,
                      OffsetTexturePaint aPattern) {
    layer = aLayer;
    pattern = aPattern;
  }

  public void setupGraphics(Graphics aGraphics,
                            Object aSFCT,
                            int aGraphicsMode,
                            ILcdGXYContext aGXYPainterContext) {
    // Before each paint, the texture origin is moved to the shape's bounds location through the
    // view transformation, so the pattern stays anchored to the shape as the view pans; the
    // painted object must be a BoundedShape or the cast fails.
    pattern.updateOrigin(
        aGXYPainterContext.getViewTransformation(),
        ((BoundedShape) aSFCT).getBounds().getLocation());
    Graphics2D gc = (Graphics2D) aGraphics;
    gc.setPaint(pattern);
  }
}
