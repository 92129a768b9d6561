/*
 * Supplies the center text of a circle-shaped ACA symbol. The eight lines are the label text, the
 * unique designation, altitudes and grids from the colon-separated additional information, and an
 * effective-time range. The circle base class lays them out, using the value from
 * getCenterAlignment.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * <p>Circle label painter that shows the ACA label together with the altitudes, grids and effective time.</p>
 */
class TLcdMS2525bLabelPainter2X43223 extends ALcdMS2525bCircleLabelPainter {

  public TLcdMS2525bLabelPainter2X43223() {

    super("ACA");
  }

  @Override
  public String[] getCenterLabels(ILinSymbologyStyle aStyle) {

    String[] results = new String[8];

    String minAlt = null;
    String maxAlt = null;
    String grids = null;

    String info = TLinSymbologyPainterUtility.getAdditionalInformation(_object, aStyle);

    String[] additionalInformationList;
    if ( info != null ) {
      additionalInformationList = TLinSymbologyPainterUtility.split(info, ":");
      if ( additionalInformationList != null ) {
        // Fall-through assigns from the last part down: "5000:10000" sets max 10000 and min 5000
        // and leaves grids null. Other part counts leave all three null.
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

    // The first line comes from the inherited labelText field, set from the text given to the
    // super constructor here.
    results[0] = this.labelText;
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

  @Override
  protected int getCenterAlignment() {
    return 1;
  }
}
