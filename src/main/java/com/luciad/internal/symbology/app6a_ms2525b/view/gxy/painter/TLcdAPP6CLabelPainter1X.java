/*
 * Icon label painter that arranges its labels with an APP6AFullLandUnitLabelLayout and reports
 * through a logger named after this class.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class TLcdAPP6CLabelPainter1X extends ALcdMilitarySymbolIconLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdAPP6CLabelPainter1X.class.getName());

  TLcdAPP6CLabelPainter1X() {
    super(new APP6AFullLandUnitLabelLayout());
    setLogger(sLogger);
  }
}
