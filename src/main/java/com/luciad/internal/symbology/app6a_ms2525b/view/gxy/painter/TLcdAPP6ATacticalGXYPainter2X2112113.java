package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

/**
 * Symbology-compliant tactical boundary painter with a solid stroke and a hostile boundary.
 */
class TLcdAPP6ATacticalGXYPainter2X2112113 extends ALcdSymbologyTacticalBoundaryGXYPainter {

  public TLcdAPP6ATacticalGXYPainter2X2112113() {
  }

  @Override
  protected Stroke getStroke() {
    return lineStroke;
  }

  @Override
  protected boolean showsAffiliation() {
    return true;
  }
}
