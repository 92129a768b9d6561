/*
 * Reads seven label values for the current object and style through TLinSymbologyPainterUtility
 * and hands them, as one array, to the painting inherited from TLcdMS2525bPointListLabelPainter.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

class TLcdMS2525bLabelPainter2X344 extends TLcdMS2525bPointListLabelPainter {

  @Override
  protected String[] getLabels(ILinSymbologyStyle style) {

    String label1 = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
    String label2 = TLinSymbologyPainterUtility.getHigherFormationLabel(_object, style);
    String label3 = TLinSymbologyPainterUtility.getDateTime(_object, style);
    String label4 = TLinSymbologyPainterUtility.getAdditionalInformation(_object, style);
    String label5 = TLinSymbologyPainterUtility.getAltitudeDepth(_object, style);
    String label6 = TLinSymbologyPainterUtility.getEffectiveTime(_object, style);
    String label7 = TLinSymbologyPainterUtility.getLocation(_object, style);

    // Nothing is filtered out: a missing value stays as a null entry, so the array always has
    // seven elements and each index always holds the same kind of label.
    return new String[]{
        label1, label2,
        label3, label4,
        label5, label6,
        label7
    };
  }
}
