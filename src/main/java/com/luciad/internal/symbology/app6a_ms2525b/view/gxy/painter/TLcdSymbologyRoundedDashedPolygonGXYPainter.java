/*
 * Keeps the superclass path building, filling and touch tests, and changes only the constructor
 * arguments and getStroke, which returns the inherited anticipatedStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

class TLcdSymbologyRoundedDashedPolygonGXYPainter extends TLcdSymbologyRoundedPolygonGXYPainter {

  public TLcdSymbologyRoundedDashedPolygonGXYPainter() {
    // Passes 5, 5 instead of the default 2, 2.
    super(5, 5);
  }

  @Override
  protected Stroke getStroke() {
    return anticipatedStroke;
  }

}
