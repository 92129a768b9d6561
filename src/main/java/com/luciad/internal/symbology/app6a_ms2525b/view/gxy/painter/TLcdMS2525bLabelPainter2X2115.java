/*
 * Sets up the icon label painter base with a standard layout and a class-wide logger, and adds no
 * painting logic of its own.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

class TLcdMS2525bLabelPainter2X2115 extends ALcdMilitarySymbolIconLabelPainter {
  /**
   * This is static, so every instance passes the same logger to setLogger in its constructor.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMS2525bLabelPainter2X2115.class.getName());

  public TLcdMS2525bLabelPainter2X2115() {
    // The whole label layout comes from StandardLabelLayout.
    super( new StandardLabelLayout() );
    setLogger( sLogger );
  }
}
