package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * Label painter that always uses a fixed text as its only label.
 */
class TLcdMS2525bLabelPainter2X436 extends ALcdSymbologyAreaLabelPainter {

  /**
   * The only label returned; a null text yields one null label.
   */
  private String fText = null;

  /**
   * Uses "BOMB" as its label.
   */
  public TLcdMS2525bLabelPainter2X436() {
    this("BOMB");
  }

  protected TLcdMS2525bLabelPainter2X436(String aText) {
    fText = aText;
  }

  @Override
  protected String[] getLabels(ILinSymbologyStyle aStyle) {
    return new String[]{fText};
  }
}
