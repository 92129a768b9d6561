/*
 * Uses the "FSA" base painter and extends its label array with the date/time and effective-time
 * values.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

class TLcdMS2525bLabelPainter2X43211 extends TLcdMS2525bLabelPainter2X2131 {

  public TLcdMS2525bLabelPainter2X43211() {
    super( "FSA" );
  }

  @Override
  protected String[] getLabels( ILinSymbologyStyle aStyle ) {
    String[] labels = super.getLabels( aStyle );

    String dateTime = TLinSymbologyPainterUtility.getDateTime( _object, aStyle );
    String effectiveTime = TLinSymbologyPainterUtility.getEffectiveTime( _object, aStyle );

    // Keeps only the first two base labels, so the base must return at least two; any further base
    // entries are dropped.
    return new String[]{labels[0], labels[1], dateTime, effectiveTime};
  }
}
