/*
 * Function applied to each model object while labels are painted; for each object it asks the
 * layer's S52 painter for a label painter and paints that label with the stored graphics, flags
 * and context.
 */
package com.luciad.format.s52.view;

import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.GXYLabelPainter;

import java.awt.Graphics;

class S52LabelCallback implements ILcdFunction {

  private Graphics graphics;
  private int flags;
  private ILcdGXYContext view;
  final S52GXYLayer layer;

  S52LabelCallback(S52GXYLayer aLayer, Graphics g, int flags, ILcdGXYContext view) {
    layer = aLayer;
    this.graphics = g;
    this.flags = flags;
    this.view = view;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // Throws IllegalStateException when the layer's painter provider holds no S52 painter; objects
    // without a label painter are skipped.
    GXYLabelPainter currentPainter = layer.findPainter()
        .orElseThrow(() -> new IllegalStateException("Invalid painter provider on layer (" + layer.getGXYPainterProvider() + ")."))
        .getGXYLabelPainter(aObject);
    if (currentPainter != null) {
      currentPainter.setObject(aObject);
      currentPainter.paintLabel(graphics, flags, view);
    }
    // Returns true whether or not a label was painted.
    return true;
  }
}
