package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

/**
 * Symbology-compliant tactical boundary painter with a dashed stroke and a non-hostile boundary.
 */
class TLcdAPP6ATacticalGXYPainter2X2112112 extends ALcdSymbologyTacticalBoundaryGXYPainter {

  public TLcdAPP6ATacticalGXYPainter2X2112112() {
  }

  @Override
  protected Stroke getStroke() {
    return anticipatedStroke;
  }

  @Override
  protected boolean showsAffiliation() {
    return false;
  }
}
