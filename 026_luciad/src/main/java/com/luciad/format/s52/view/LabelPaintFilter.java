/*
 * Per-object callback that paints a label for each object it is applied to. It uses the graphics,
 * paint mode and context fixed at construction, and asks the layer's painter provider for a label
 * painter per object.
 */
package com.luciad.format.s52.view;

import com.luciad.internal.format.s52.LayerFinder;
import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.GXYLabelPainter;

import java.awt.Graphics;

/**
 * Paints the label of each queried object; the layer's painter provider must be or wrap an S52GxyFacade.
 */
class LabelPaintFilter implements ILcdFunction {

  private Graphics graphics;
  private int paintMode;
  private ILcdGXYContext overlapInfo;
  final S52GXYLayer2 layer;

  LabelPaintFilter(S52GXYLayer2 layer, Graphics aGraphics, int aPaintMode, ILcdGXYContext aOverlapInfo) {
    this.layer = layer;
    graphics = aGraphics;
    paintMode = aPaintMode;
    overlapInfo = aOverlapInfo;
  }

  @Override
  public boolean applyOn(Object object) throws IllegalArgumentException {
    // get() throws NoSuchElementException if the provider neither is nor wraps a styled facade; a
    // null label painter just skips the object.
    GXYLabelPainter painter = LayerFinder.findStyledLayer(layer.getGXYPainterProvider()).get().getGXYLabelPainter(object);
    if (painter != null) {
      painter.setObject(object);
      painter.paintLabel(graphics, paintMode, overlapInfo);
    }
    return true;
  }
}
