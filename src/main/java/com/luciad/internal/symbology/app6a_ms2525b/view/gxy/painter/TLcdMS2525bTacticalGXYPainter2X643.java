/*
 * Reuses the gapped-line painter with the letter "T" in the gap.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525bTacticalGXYPainter2X643 extends TLcdMS2525bTacticalGXYPainter2X64 {

  public TLcdMS2525bTacticalGXYPainter2X643() {
    super("T");
  }
}
