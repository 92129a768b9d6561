package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter that uses "LLTR" as its upper label.
 */
class TLcdMS2525bLabelPainter2X2225 extends TLcdMS2525bLabelPainter2X2222 {
  private static final String LABEL_CODE = "LLTR";

  @Override
  protected String getUpperLabel() {
    // The upper label is this constant; the rest of the drawing comes from the parent painter.
    return LABEL_CODE;
  }
}
