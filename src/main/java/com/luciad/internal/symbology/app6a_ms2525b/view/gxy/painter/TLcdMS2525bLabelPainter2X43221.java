/*
 * Builds the eight text lines of an area label. The first line is the fixed "ACA" text and the
 * second is the unique designation. Next come the minimum altitude, maximum altitude and grids,
 * all taken from the colon-separated additional information. The last three lines hold an
 * effective-time range. The base class draws these lines.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * <p>Label painter that shows the ACA label together with the altitudes, grids and effective time.</p>
 */
class TLcdMS2525bLabelPainter2X43221 extends ALcdSymbologyAreaLabelPainter {

  /**
   * First line of every label; the shown code only reads it, through getLabel.
   */
  private String label = "ACA";

  protected TLcdMS2525bLabelPainter2X43221() {
  }

  public String getLabel() {
    return label;
  }

  @Override
  public String[] getLabels(ILinSymbologyStyle aStyle) {

    String[] results = new String[8];

    String minAlt = null;
    String maxAlt = null;
    String grids = null;

    String info = TLinSymbologyPainterUtility.getAdditionalInformation(_object, aStyle);

    String[] additionalInformationList;
    if ( info != null ) {
      additionalInformationList = TLinSymbologyPainterUtility.split(info, ":");
      if ( additionalInformationList != null ) {
        // The cases fall through on purpose. Three parts set grids, max and min, so
        // "5000:10000:AB12" gives MIN ALT: 5000, MAX ALT: 10000 and GRIDS: AB12. Two parts set max
        // and min, and one part sets min only. Any other count leaves all three null, so those
        // lines stay empty.
        switch ( additionalInformationList.length ) {
          case 3:
            grids = additionalInformationList[2];
          case 2:
            maxAlt = additionalInformationList[1];
          case 1:
            minAlt = additionalInformationList[0];
            break;
        }
      }
    }

    String aUniqueDesignation = TLinSymbologyPainterUtility.getUniqueDesignation(_object, aStyle);
    String aStartTime = TLinSymbologyPainterUtility.getDateTime(_object, aStyle);
    String aEndTime = TLinSymbologyPainterUtility.getEffectiveTime(_object, aStyle);

    results[0] = getLabel();
    results[1] = aUniqueDesignation;
    results[2] = minAlt == null? null : "MIN ALT: " + minAlt;
    results[3] = maxAlt == null? null : "MAX ALT: " + maxAlt;
    results[4] = grids == null? null : "GRIDS: " + grids;
    results[5] = aStartTime == null && aEndTime == null? null : "EFF: ";
    results[6] = aStartTime == null && aEndTime == null? null :
                 " " + (aStartTime == null ? "" : aStartTime) + '-';
    results[7] = aEndTime == null? null : ' ' + aEndTime;
    return results;
  }
}
