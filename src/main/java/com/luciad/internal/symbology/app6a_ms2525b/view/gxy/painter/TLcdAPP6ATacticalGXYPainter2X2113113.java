package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

/**
 * Symbology-compliant area painter with a solid stroke and a hostile boundary.
 */
class TLcdAPP6ATacticalGXYPainter2X2113113 extends ALcdAPP6ATacticalGXYPainter2X211311 {

  public TLcdAPP6ATacticalGXYPainter2X2113113() {
  }

  @Override
  protected Stroke getStroke() {
    return lineStroke;
  }

  @Override
  protected boolean hasEnyLabel() {
    return true;
  }
}
