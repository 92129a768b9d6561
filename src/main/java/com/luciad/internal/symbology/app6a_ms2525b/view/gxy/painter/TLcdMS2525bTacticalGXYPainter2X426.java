/*
 * Sets up the parent line painter with the fixed string "FPF" and the flag true; nothing else
 * differs.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525bTacticalGXYPainter2X426 extends TLcdMS2525bTacticalGXYPainter2X427 {
  public TLcdMS2525bTacticalGXYPainter2X426() {
    super("FPF", true);
  }
}
