/*
 * Builds an icon label painter that lays its labels out with an aligned track layout and reports
 * through a logger kept for this class.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class TLcdAPP6CSpaceLabelPainter extends ALcdMilitarySymbolIconLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdAPP6CSpaceLabelPainter.class.getName());

  TLcdAPP6CSpaceLabelPainter() {
    super(new APP6AAlignedTrackLabelLayout());
    setLogger(sLogger);
  }
}
