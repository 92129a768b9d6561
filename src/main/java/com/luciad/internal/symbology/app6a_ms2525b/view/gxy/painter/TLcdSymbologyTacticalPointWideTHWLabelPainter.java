package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * A painter that paints the track, altitude, and width of a symbol.
 * The sizes of the fonts used are scaled to 100%.
 */
class TLcdSymbologyTacticalPointWideTHWLabelPainter extends ALcdSymbologyTacticalPointTHWLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSymbologyTacticalPointWideTHWLabelPainter.class.getName());

  public TLcdSymbologyTacticalPointWideTHWLabelPainter() {
    // 1.0 keeps fonts at full size. The class's own logger is passed so that messages name this
    // painter.
    super(1.0, sLogger);
  }
}
