/*
 * Builds two area label lines from the unique designation split at colons, joining the optional
 * prefix fText to the first line with a space; either line may be null.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * Area label painter for the unique designation, split at ':' into two lines, with an optional leading text.
 */
class TLcdMS2525bLabelPainter2X2131 extends ALcdSymbologyAreaLabelPainter {

  private String fText;

  protected TLcdMS2525bLabelPainter2X2131() {

  }

  protected TLcdMS2525bLabelPainter2X2131(String text) {
    fText = text;
  }

  @Override
  protected String[] getLabels(ILinSymbologyStyle aStyle) {
    String t = null;
    String t1 = null;
    String name = TLinSymbologyPainterUtility.getUniqueDesignation(_object, aStyle);
    if (name != null) {
      // split drops trailing empty parts, so "A:" stays whole as "A:", while "A:B:C" keeps only
      // "A" and "B".
      String[] names = name.split(":");
      if (names.length > 1) {
        t = names[0];
        t1 = names[1];
      } else {
        t = name;
      }
    }
    if (fText != null) {
      if (t == null) {
        t = fText;
      } else {
        t = fText + " " + t;
      }
    }
    return new String[]{
        t, t1
    };
  }
}
