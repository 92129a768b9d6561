/*
 * Reuses the inherited tactical painter with its text fixed to "DIS".
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6CTacticalGXYDisengagePainter extends TLcdMS2525bTacticalGXYPainter2X1M {

  public TLcdAPP6CTacticalGXYDisengagePainter() {
    super.setText("DIS");
  }

}
