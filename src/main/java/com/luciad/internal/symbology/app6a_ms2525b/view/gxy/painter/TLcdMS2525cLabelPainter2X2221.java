/*
 * Paints with its parent's behavior but supplies "AC" as the icon label.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

class TLcdMS2525cLabelPainter2X2221 extends TLcdMS2525cLabelPainter2X2222 {

  private static final String acLabel = "AC";

  @Override
  protected String getIconLabel() {
    return acLabel;
  }
}
