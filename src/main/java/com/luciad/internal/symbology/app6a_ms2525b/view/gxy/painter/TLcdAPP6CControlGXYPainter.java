package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Painter for APP6 Control symbols.
 */
class TLcdAPP6CControlGXYPainter extends TLcdAPP6CLocateGXYPainter {

  /**
   * Same drawing as the Locate painter, with the text "C".
   */
  public TLcdAPP6CControlGXYPainter() {
    super.setText( "C" );
  }
}
