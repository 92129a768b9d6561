/*
 * Icon label painter that arranges its labels with an APP6ASimpleLabelLayout and reports through a
 * logger named after this class.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class TLcdAPP6CMineFieldPainter extends ALcdMilitarySymbolIconLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdAPP6CMineFieldPainter.class.getName());

  TLcdAPP6CMineFieldPainter() {
    super(new APP6ASimpleLabelLayout());
    setLogger(sLogger);
  }
}
