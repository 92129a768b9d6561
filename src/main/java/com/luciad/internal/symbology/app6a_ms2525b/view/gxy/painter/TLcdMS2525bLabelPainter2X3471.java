/*
 * Icon label painter that draws with a BioLabelPainter and reports through its own logger.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Label painter for (2.X.3.4.7.1).
 */
class TLcdMS2525bLabelPainter2X3471 extends ALcdMilitarySymbolIconLabelPainter {
  /**
   * A single logger is shared by all instances and passed on in the constructor.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bLabelPainter2X3471.class.getName());

  TLcdMS2525bLabelPainter2X3471() {
    super(new BioLabelPainter());
    setLogger(sLogger);
  }
}
