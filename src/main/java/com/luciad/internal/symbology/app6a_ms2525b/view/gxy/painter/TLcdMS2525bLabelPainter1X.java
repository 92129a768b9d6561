/*
 * Icon label painter that lays out unit labels with an APP6AUnitLabelLayout and logs through a
 * logger created for this class.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class TLcdMS2525bLabelPainter1X extends ALcdMilitarySymbolIconLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMS2525bLabelPainter1X.class.getName() );

  TLcdMS2525bLabelPainter1X() {
    super( new APP6AUnitLabelLayout() );
    setLogger( sLogger );
  }
}
