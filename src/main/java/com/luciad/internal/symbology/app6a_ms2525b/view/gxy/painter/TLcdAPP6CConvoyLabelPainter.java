/*
 * Gives convoy labels a primary line holding the object's additional information and a secondary
 * line holding its type label, both looked up with the current style.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter for APP6 Convoy symbols.
 */
class TLcdAPP6CConvoyLabelPainter extends TLcdMS2525bLabelPainter2X5211 {

  @Override
  protected String getPrimaryLabel() {
    return TLinSymbologyPainterUtility.getAdditionalInformation( _object, getStyle() );
  }

  @Override
  protected String getSecondaryLabel() {
    return TLinSymbologyPainterUtility.getTypeLabel( _object, getStyle() );
  }
}
