package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Symbology-compliant painter for the main effort.
 */
class TLcdAPP6ATTA106TacticalGXYPainterMainEffort extends TLcdAPP6ATTA106TacticalGXYPainterAssault {

  /**
   * Creates a new painter.
   */
  public TLcdAPP6ATTA106TacticalGXYPainterMainEffort() {
    // The assault painter already draws the arrow; the main-effort flag is the only difference
    // from it.
    super.setMainEffort(true);
  }
}
