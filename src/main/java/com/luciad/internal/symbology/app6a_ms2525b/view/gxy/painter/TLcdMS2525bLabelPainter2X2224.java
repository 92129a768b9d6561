package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter for line symbols that paints "UAV" as upper label of every segment.
 */
class TLcdMS2525bLabelPainter2X2224 extends TLcdMS2525bLabelPainter2X2222 {

  private static final String uavText = "UAV";

  /**
   * Only the upper text differs from the parent; the lower date/time label and the layout are
   * inherited.
   */
  @Override
  protected String getUpperLabel() {
    return uavText;
  }

}
