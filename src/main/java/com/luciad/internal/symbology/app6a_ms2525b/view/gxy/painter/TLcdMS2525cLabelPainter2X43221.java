/*
 * Builds the text lines for an MS2525c symbol from the painted object's style attributes.
 * Additional information and altitude/depth are each split on ":" and fill the minimum-altitude,
 * maximum-altitude and grids lines, and altitude/depth wins where both give a value. The returned
 * array has fixed positions, and each optional line is null when its source is missing.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

class TLcdMS2525cLabelPainter2X43221 extends TLcdMS2525bLabelPainter2X43221 {

  @Override
  public String[] getLabels(ILinSymbologyStyle aStyle) {
    String name;
    String max1 = null;
    String max2 = null;
    String max3 = null;
    String min1 = null;
    String min2 = null;
    String dateTime;
    String effectiveTime;

    String addInfo = TLinSymbologyPainterUtility.getAdditionalInformation(_object, aStyle);
    if (addInfo != null) {
      String[] infos = TLinSymbologyPainterUtility.split(addInfo, ":");
      if (infos != null) {
        // Three parts set max3 and then fall into case 2, so "a:b:c" gives max1 a, max2 b, max3 c.
        // Any other length leaves all three null.
        switch (infos.length) {
          // Move inward with Fall Through switch.
          case 3:
            max3 = infos[2];
          case 2:
            max1 = infos[0];
            max2 = infos[1];
            break;
          case 1:
            max1 = infos[0];
            break;
        }
      }
    }

    String altDepth = TLinSymbologyPainterUtility.getAltitudeDepth(_object, aStyle);
    if (altDepth != null) {
      String[] alts = TLinSymbologyPainterUtility.split(altDepth, ":");
      if (alts != null) {
        // More than two parts matches no case, so min1 and min2 stay null and come from additional
        // info.
        switch (alts.length) {
          // Move inward with Fall Through switch.
          case 2:
            min1 = alts[0];
            min2 = alts[1];
            break;
          case 1:
            min1 = alts[0];
            break;
        }
      }
    }

    name = TLinSymbologyPainterUtility.getUniqueDesignation(_object, aStyle);
    dateTime = TLinSymbologyPainterUtility.getDateTime(_object, aStyle);
    effectiveTime = TLinSymbologyPainterUtility.getEffectiveTime(_object, aStyle);

    // in MS2525c, the "Altitude/Depth" values take precedence over additional info
    if (min1 == null) {
      min1 = max1;
    }
    // Example: altitude "100" with additional info "a:b" gives min1 "100" and min2 "b".
    if (min2 == null) {
      min2 = max2;
    }
    // With only an effective time "T", the last three entries are "EFF: ", " -" and " T".
    return new String[]{getLabel(), name, min1 == null ? null : "MIN ALT: " + min1, min2 == null ? null : "MAX ALT: " + min2, max3 == null ? null : "GRIDS: " + max3, dateTime == null && effectiveTime == null ? null : "EFF: ", dateTime == null && effectiveTime == null ? null : " " + (dateTime == null ? "" : dateTime) + "-", effectiveTime == null ? null : " " + effectiveTime,};
  }
}
