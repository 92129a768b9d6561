/*
 * Reuses the inherited tactical painter with the end arrow off and the cross shown.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6CTacticalGXYDenyPainter extends TLcdMS2525bTacticalGXYPainter2X1E {

  public TLcdAPP6CTacticalGXYDenyPainter() {
    super.setDrawEndArrow(false);
    super.setCrossVisible(true);
  }
}
