/*
 * Passes "FPF" and false to TLcdMS2525bTacticalGXYPainter2X427; all drawing is inherited.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6ATacticalGXYPainter2X23231 extends TLcdMS2525bTacticalGXYPainter2X427 {

  public TLcdAPP6ATacticalGXYPainter2X23231() {
    super("FPF", false);
  }
}
