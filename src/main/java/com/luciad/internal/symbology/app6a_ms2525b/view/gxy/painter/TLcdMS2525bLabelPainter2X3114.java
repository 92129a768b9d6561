package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * Area label painter showing a fixed text, the unique designation, the date/time group and the effective time.
 */
class TLcdMS2525bLabelPainter2X3114 extends ALcdSymbologyAreaLabelPainter {

  private String fText = null;


  public TLcdMS2525bLabelPainter2X3114() {
    this( "FREE" );
  }

  protected TLcdMS2525bLabelPainter2X3114( String aText ) {
    fText = aText;
  }

  @Override
  protected String[] getLabels( ILinSymbologyStyle aStyle ) {
    String name = TLinSymbologyPainterUtility.getUniqueDesignation( _object, aStyle );
    // The array always has four slots in a fixed order (text, designation, date/time, effective
    // time), and any of them may be null.
    return new String[]{fText, name, TLinSymbologyPainterUtility.getDateTime( _object, aStyle ), TLinSymbologyPainterUtility.getEffectiveTime( _object, aStyle )};
  }
}
