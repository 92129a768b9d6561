/*
 * Configures an icon label painter that shows the unique designation through
 * UniqueDesignationLabelPainter and logs with this class's own logger.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class TLcdMS2525bLabelPainter2X4121 extends ALcdMilitarySymbolIconLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bLabelPainter2X4121.class.getName());

  TLcdMS2525bLabelPainter2X4121() {
    super(new UniqueDesignationLabelPainter());
    setLogger(sLogger);
  }
}
