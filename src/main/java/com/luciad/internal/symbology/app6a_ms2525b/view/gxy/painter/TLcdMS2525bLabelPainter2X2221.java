/*
 * Splits the unique designation at its first colon into the upper and lower labels, with each
 * method reading the designation afresh.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter that splits the unique designation at ':' into an upper and a lower label.
 */
class TLcdMS2525bLabelPainter2X2221 extends TLcdMS2525bLabelPainter2X2222 {
  @Override
  protected String getUpperLabel() {
    String t = TLinSymbologyPainterUtility.getUniqueDesignation(_object, getStyle());
    if (t != null) {
      int idx = t.indexOf(":");
      if (idx >= 0) {
        // A leading colon leaves no upper text, so ":B" gives null above and "B" below; "A" with
        // no colon stays whole above.
        if (idx > 0) {
          t = t.substring(0, idx);
        } else {
          t = null;
        }
      }
    }
    return t;
  }

  @Override
  protected String getLowerLabel() {
    String t = TLinSymbologyPainterUtility.getUniqueDesignation(_object, getStyle());
    String t1 = null;
    if (t != null) {
      int idx = t.indexOf(":");
      // A trailing colon gives no lower label, so "A:" yields "A" above and null below.
      if (idx >= 0 && idx + 1 < t.length()) {
        t1 = t.substring(idx + 1);
      }
    }
    return t1;
  }
}
