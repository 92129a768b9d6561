/*
 * Supplies three area label lines in a fixed order: unique designation, additional information and
 * date-time group, each read from the painted object with the style passed in.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * Area label painter for the unique designation, additional information and date-time group.
 */
class TLcdMS2525bLabelPainter2X213A extends ALcdSymbologyAreaLabelPainter {

  public TLcdMS2525bLabelPainter2X213A() {
  }

  @Override
  protected String[] getLabels(ILinSymbologyStyle aStyle) {
    return new String[]{
        TLinSymbologyPainterUtility.getUniqueDesignation(_object, aStyle),
        TLinSymbologyPainterUtility.getAdditionalInformation(_object, aStyle),
        TLinSymbologyPainterUtility.getDateTime(_object, aStyle)
    };
  }
}
