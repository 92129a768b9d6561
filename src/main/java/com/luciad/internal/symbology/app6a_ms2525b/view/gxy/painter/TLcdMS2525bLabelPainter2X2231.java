/*
 * Builds six label lines for an area symbol: a fixed heading text, the unique designation, a
 * minimum and a maximum altitude split from one "min:max" string, and a start and an end time.
 * Each missing value becomes empty text after its line's prefix, so all six lines are always
 * present.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * Area label painter showing a fixed text, the unique designation,
 * the minimum and maximum altitude and the time range.
 */
class TLcdMS2525bLabelPainter2X2231 extends ALcdSymbologyAreaLabelPainter {
  private String fText;

  public TLcdMS2525bLabelPainter2X2231() {
    this("ROZ");
  }

  protected TLcdMS2525bLabelPainter2X2231(String text) {
    fText = text;
  }

  @Override
  protected String[] getLabels(ILinSymbologyStyle aStyle) {
    String min_alt = TLinSymbologyPainterUtility.getAltitudeDepth(_object, aStyle);
    String max_alt = null;

    // When there is no altitude/depth value, the additional information field supplies the
    // "min:max" text instead.
    if (min_alt == null) {
      min_alt = TLinSymbologyPainterUtility.getAdditionalInformation(_object, aStyle);

    }
    // The altitude text has the form "min:max".
    if (min_alt != null) {
      // Example: "100:500" gives min "100" and max "500"; ":500" gives no min and max "500";
      // "100:" gives min "100" and no max; text without a colon stays whole as the min.
      int sep_index = min_alt.indexOf(":");
      if (sep_index >= 0) {
        if (sep_index + 1 < min_alt.length()) {
          max_alt = min_alt.substring(sep_index + 1);
        }

        if (sep_index > 0) {
          min_alt = min_alt.substring(0, sep_index);
        } else {
          min_alt = null;
        }

      }
    }

    String unique_designation = TLinSymbologyPainterUtility.getUniqueDesignation(_object, aStyle);
    String time_from = TLinSymbologyPainterUtility.getDateTime(_object, aStyle);
    String time_to = TLinSymbologyPainterUtility.getEffectiveTime(_object, aStyle);

    String[] label = {
        fText,
        unique_designation == null ? "" : unique_designation,
        "MIN ALT: " + (min_alt == null ? "" : min_alt),
        "MAX ALT: " + (max_alt == null ? "" : max_alt),
        "TIME FROM: " + (time_from == null ? "" : time_from),
        "TIME TO: " + (time_to == null ? "" : time_to)
    };
    return label;
  }
}
