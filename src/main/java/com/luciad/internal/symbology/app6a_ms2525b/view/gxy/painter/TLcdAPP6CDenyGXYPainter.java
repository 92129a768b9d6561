/*
 * Reuses the isolate painter with both arrows off, the circle closed, and the text "D" padded by a
 * space on each side.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Painter for APP6 Deny symbols.
 */
class TLcdAPP6CDenyGXYPainter extends TLcdMS2525cIsolateGXYPainter {

  private static final String TEXT = " D ";

  public TLcdAPP6CDenyGXYPainter() {
    super.setDrawBeginArrow( false );
    super.setDrawEndArrow( false );
    super.setCircleClosed( true );
    super.setText( TEXT );
  }
}
