/*
 * Reuses the inherited tactical painter but labels it with "T".
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6CTurnGXYPainter extends TLcdMS2525bTacticalGXYPainter2X3173 {

  @Override
  protected String getLabelText() {
    return "T";
  }

}
