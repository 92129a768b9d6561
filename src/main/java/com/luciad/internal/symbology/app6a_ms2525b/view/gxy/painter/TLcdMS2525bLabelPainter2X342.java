/*
 * Icon label painter that draws with a FocusLabelPainter and reports through its own logger.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Symbol label painter for (2.X.3.4.2).
 */
class TLcdMS2525bLabelPainter2X342 extends ALcdMilitarySymbolIconLabelPainter {
  /**
   * A single logger is shared by all instances and passed on in the constructor.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bLabelPainter2X342.class.getName());

  TLcdMS2525bLabelPainter2X342() {
    super(new FocusLabelPainter());
    setLogger(sLogger);
  }
}
