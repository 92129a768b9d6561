/*
 * Reuses the inherited painter unchanged except that getStroke returns lineStroke.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

class TLcdAPP6ATacticalGXYPainter2X215216 extends TLcdMS2525bTacticalGXYPainter2X252142 {

  @Override
  public Stroke getStroke() {
    return lineStroke;
  }

}
