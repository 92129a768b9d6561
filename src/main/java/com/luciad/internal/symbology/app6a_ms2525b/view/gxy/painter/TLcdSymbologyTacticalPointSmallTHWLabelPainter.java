package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * A painter that paints the track, altitude, and width of a symbol.
 * The sizes of the fonts used are scaled to 50%.
 */
class TLcdSymbologyTacticalPointSmallTHWLabelPainter extends ALcdSymbologyTacticalPointTHWLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSymbologyTacticalPointSmallTHWLabelPainter.class.getName());

  public TLcdSymbologyTacticalPointSmallTHWLabelPainter() {
    // 0.5 is the font scale. The class's own logger is passed so that messages name this painter.
    super(0.5, sLogger);
  }
}
