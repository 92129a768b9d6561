/*
 * Builds four label lines for an area symbol: a fixed heading text (by default "WFZ", or one
 * passed in by a subclass), the unique designation, and a start and an end time. Each missing
 * value is replaced by empty text, so every line is always present.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * Area label painter showing a fixed text, the unique designation and the time range.
 */
class TLcdMS2525bLabelPainter2X2235 extends ALcdSymbologyAreaLabelPainter {
  private String fText;

  public TLcdMS2525bLabelPainter2X2235() {
    this("WFZ");
  }

  protected TLcdMS2525bLabelPainter2X2235(String aText) {
    fText = aText;
  }

  @Override
  protected String[] getLabels(ILinSymbologyStyle aStyle) {
    String time_from = TLinSymbologyPainterUtility.getDateTime(_object, aStyle);
    String time_to = TLinSymbologyPainterUtility.getEffectiveTime(_object, aStyle);
    // Nulls become empty strings, so the "TIME FROM: " and "TIME TO: " prefixes still show with no
    // value after them.
    if (time_from == null) {
      time_from = "";
    }
    if (time_to == null) {
      time_to = "";
    }

    String unique_designation = TLinSymbologyPainterUtility.getUniqueDesignation(_object, aStyle);
    if (unique_designation == null) {
      unique_designation = "";
    }

    String[] label = {
        fText,
        unique_designation,
        "TIME FROM: " + time_from,
        "TIME TO: " + time_to
    };
    return label;
  }
}
