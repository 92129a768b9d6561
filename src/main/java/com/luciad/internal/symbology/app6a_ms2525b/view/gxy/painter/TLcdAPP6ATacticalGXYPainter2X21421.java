/*
 * Reuses the inherited painter but reports a non-solid line.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6ATacticalGXYPainter2X21421 extends ALcdAPP6ATacticalGXYPainter2X21421 {

  @Override
  protected boolean isSolidLine() {
    return false;
  }

}
