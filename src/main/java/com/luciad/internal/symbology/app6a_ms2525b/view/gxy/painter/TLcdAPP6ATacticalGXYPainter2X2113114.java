/*
 * Configures the inherited painter to answer true from hasEnyLabel and to draw with lineStroke;
 * the drawing itself is inherited.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

class TLcdAPP6ATacticalGXYPainter2X2113114 extends ALcdAPP6ATacticalGXYPainter2X211311 {

  public TLcdAPP6ATacticalGXYPainter2X2113114() {
  }

  @Override
  protected boolean hasEnyLabel() {
    return true;
  }

  @Override
  protected Stroke getStroke() {
    return lineStroke;
  }

}
