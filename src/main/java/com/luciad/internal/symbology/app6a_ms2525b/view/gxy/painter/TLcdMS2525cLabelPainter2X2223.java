package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Performs label painting for the 2-X-2223 symbol.
 * This symbol is labeled like the 2-X-2222 symbol, with the icon label "SAAFR".
 */
class TLcdMS2525cLabelPainter2X2223 extends TLcdMS2525cLabelPainter2X2222{

  /**
   * Icon label drawn on the left of each segment instead of "MRR".
   */
  private static final String saafrLabel = "SAAFR";


  /**
   * Returns the icon label drawn on the left of each segment.
   *
   * @return the icon label drawn on the left of each segment.
   */
  @Override
  protected String getIconLabel() {
    return saafrLabel;
  }

}
