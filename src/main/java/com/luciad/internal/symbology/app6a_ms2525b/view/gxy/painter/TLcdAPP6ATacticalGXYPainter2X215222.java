/*
 * Overrides only getStroke of TLcdMS2525bTacticalGXYPainter2X25221 to return shortDashStroke;
 * every other behaviour is inherited from that parent.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Stroke;

class TLcdAPP6ATacticalGXYPainter2X215222 extends TLcdMS2525bTacticalGXYPainter2X25221 {

  @Override
  public Stroke getStroke() {
    // Same dash-dot stroke as TLcdAPP6ATacticalGXYPainter2X215224.
    return shortDashStroke;
  }

}
