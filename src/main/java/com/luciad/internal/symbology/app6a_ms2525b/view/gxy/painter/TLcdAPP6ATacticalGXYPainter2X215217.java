/*
 * Inherits all painting from the buffer arrow base class and adds a package-level arrowLength
 * constant of 20.0.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdAPP6ATacticalGXYPainter2X215217 extends ALcdSymbologyBufferArrowGXYPainter {

  static final double arrowLength = 20.0;

  public TLcdAPP6ATacticalGXYPainter2X215217() {
  }

}
