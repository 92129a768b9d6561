/*
 * Builds a centered two-line area label: a fixed text, "AIRHEAD LINE" unless a subclass passes
 * another, followed by the unique designation wrapped as "(PL name)".
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

/**
 * Area label painter showing a fixed text and the unique designation as a phase line label.
 */
class TLcdMS2525bLabelPainter2X2622 extends ALcdSymbologyAreaLabelPainter {

  private String fText = null;


  public TLcdMS2525bLabelPainter2X2622() {
    this("AIRHEAD LINE");
  }

  protected TLcdMS2525bLabelPainter2X2622( String aText ) {
    fText = aText;
  }

  @Override
  protected String[] getLabels( ILinSymbologyStyle aStyle ) {
    String name = TLinSymbologyPainterUtility.getUniqueDesignation( _object, aStyle );
    String[] labels = new String[]{fText, name};
    // A missing designation stays null instead of becoming "(PL null)"; for "A1" the second label
    // reads "(PL A1)".
    if ( labels[ 1 ] != null ) {
      labels[ 1 ] = "(PL " + labels[ 1 ] + ")";
    }
    return labels;
  }

  @Override
  protected boolean isLabelCentered() {
    return true;
  }

}
