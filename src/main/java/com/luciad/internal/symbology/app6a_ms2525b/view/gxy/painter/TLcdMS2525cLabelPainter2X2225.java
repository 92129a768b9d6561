package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Performs label painting for the 2-X-2225 symbol.
 * This symbol is labeled like the 2-X-2222 symbol, with the icon label "LLTR".
 */
class TLcdMS2525cLabelPainter2X2225 extends TLcdMS2525cLabelPainter2X2222{

  /**
   * Icon label drawn on the left of each segment instead of "MRR".
   */
  private static final String lltrLabel = "LLTR";

  /**
   * Returns the icon label drawn on the left of each segment.
   *
   * @return the icon label drawn on the left of each segment.
   */
  @Override
  protected String getIconLabel() {
    return lltrLabel;
  }

}
