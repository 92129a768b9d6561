package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * A painter that paints the Track, altitude, width, and Year-Month-Day-time of a symbol.
 * The sizes of the fonts used are scaled to 75%.
 */
class TLcdSymbologyTacticalPointMediumTHWXYMLabelPainter extends ALcdSymbologyTacticalPointTHWXYMLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSymbologyTacticalPointMediumTHWXYMLabelPainter.class.getName());

  public TLcdSymbologyTacticalPointMediumTHWXYMLabelPainter() {
    // 0.75 is the font scale. The class's own logger is passed so that messages name this painter.
    super(0.75, sLogger);
  }
}
