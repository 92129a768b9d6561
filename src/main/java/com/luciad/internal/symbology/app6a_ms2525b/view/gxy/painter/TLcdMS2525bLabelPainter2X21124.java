/*
 * Icon label painter whose constructor wraps a StandardLabelPainter and sets a logger named after
 * this class, shared by all instances.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class TLcdMS2525bLabelPainter2X21124 extends ALcdMilitarySymbolIconLabelPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bLabelPainter2X21124.class.getName());

  protected TLcdMS2525bLabelPainter2X21124() {
    super( new StandardLabelPainter() );
    setLogger( sLogger );
  }

}
