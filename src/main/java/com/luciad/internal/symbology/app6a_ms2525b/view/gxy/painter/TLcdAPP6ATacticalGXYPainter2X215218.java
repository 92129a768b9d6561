/*
 * Inherits everything from TLcdAPP6ATacticalGXYPainter2X215217 except getStroke, which returns
 * lineStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

class TLcdAPP6ATacticalGXYPainter2X215218 extends TLcdAPP6ATacticalGXYPainter2X215217 {

  @Override
  public Stroke getStroke() {
    return lineStroke;
  }

}
