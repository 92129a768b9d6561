/*
 * Line style for the layer's point painter: it sets the color that the layer's symbolization
 * resolves for "CHGRD" and a stroke twice the layer's scale factor, so a factor of 1.5 gives a
 * width of 3.0. setSymbolization must run first, or symbolization is null.
 */
package com.luciad.format.s52.view;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYPainterStyle;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

class S52HighlightLineStyle implements GXYPainterStyle {

  final S52GXYLayer layer;

  S52HighlightLineStyle(S52GXYLayer aLayer) {
    layer = aLayer;
  }

  public void setupGraphics(Graphics aGraphics,
                            Object aSFCT,
                            int aGraphicsMode,
                            ILcdGXYContext aGXYPainterContext) {
    Graphics2D gc = (Graphics2D) aGraphics;
    gc.setColor(layer.symbolization.resolveColor("CHGRD"));
    gc.setStroke(new BasicStroke((float) layer.scaleFactor * 2.0f));
  }
}
