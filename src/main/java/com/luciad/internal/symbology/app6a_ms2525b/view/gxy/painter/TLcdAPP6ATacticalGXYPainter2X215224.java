/*
 * Differs from its parent only in getStroke, returning shortDashStroke, as 2X215222 does.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

class TLcdAPP6ATacticalGXYPainter2X215224 extends TLcdMS2525bTacticalGXYPainter2X25221 {

  @Override
  public Stroke getStroke() {
    return shortDashStroke;
  }

}
