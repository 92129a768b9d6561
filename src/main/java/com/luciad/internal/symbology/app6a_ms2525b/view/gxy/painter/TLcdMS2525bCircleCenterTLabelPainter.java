package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * <p/>
 * Demo class to render labels associated with the center of a MIL-STD-2525b circle.
 * Only renders the uniquedesignation.
 * <p/>
 */
class TLcdMS2525bCircleCenterTLabelPainter extends ALcdMS2525bCircleLabelPainter {

  /**
   * Gives a single label holding the unique designation.
   */
  @Override
  public String[] getCenterLabels(ILinSymbologyStyle style) {
    String name = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
    return new String[]{name};
  }
}
