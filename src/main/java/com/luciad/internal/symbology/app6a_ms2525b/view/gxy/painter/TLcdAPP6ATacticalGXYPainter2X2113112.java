package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

/**
 * Symbology-compliant area painter with a dashed stroke and a non-hostile boundary.
 */
class TLcdAPP6ATacticalGXYPainter2X2113112 extends ALcdAPP6ATacticalGXYPainter2X211311  {

  public TLcdAPP6ATacticalGXYPainter2X2113112() {
  }

  @Override
  protected Stroke getStroke() {
    return anticipatedStroke;
  }

  @Override
  protected boolean hasEnyLabel() {
    return false;
  }
}
