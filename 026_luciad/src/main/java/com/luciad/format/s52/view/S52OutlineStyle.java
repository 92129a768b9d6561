/*
 * Line style for the layer's bounds painter: it sets both color and paint to the display settings'
 * underscale indication color, with the shared one-pixel stroke, read at each paint so a changed
 * color shows on the next repaint.
 */
package com.luciad.format.s52.view;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.GXYPainterStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;

class S52OutlineStyle implements GXYPainterStyle {

  final S52GXYLayer layer;

  S52OutlineStyle(S52GXYLayer aLayer) {
    layer = aLayer;
  }

  public void setupGraphics(Graphics aGraphics,
                            Object aSFCT,
                            int aGraphicsMode,
                            ILcdGXYContext aGXYPainterContext) {
    Graphics2D gc = (Graphics2D) aGraphics;

    gc.setColor(layer.displaySettings.getUnderscaleIndicationColor());
    gc.setPaint(layer.displaySettings.getUnderscaleIndicationColor());
    gc.setStroke(S52GXYLayer.DEFAULT_STROKE);
  }
}
