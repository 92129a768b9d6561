/*
 * Builds the text lines for an area label by splitting the additional information on colons into
 * minimum altitude, maximum altitude and grids. It then returns them with a fixed heading, the
 * designation and two time lines, in a fixed order.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

class TLcdMS2525bLabelPainter2X432 extends ALcdSymbologyAreaLabelPainter {

  private String fText;

  public TLcdMS2525bLabelPainter2X432() {
    this( "ACA" );
  }


  /**
   * The heading text is kept as given and becomes the first returned line.
   */
  protected TLcdMS2525bLabelPainter2X432( String aText ) {
    this.fText = aText;
  }

  @Override
  protected String[] getLabels( ILinSymbologyStyle aStyle ) {
    // the additional information holds "min alt:max alt:grids"
    String info = TLinSymbologyPainterUtility.getAdditionalInformation( _object, aStyle );
    String maxAlt = null;
    String grids = null;
    if ( info != null ) {
      int idx = info.indexOf( ":" );
      // Empty fields end up null, so "100:200:G1" gives "100", "200" and "G1", while ":200" gives
      // no minimum altitude.
      if ( idx >= 0 ) {
        if ( idx + 1 < info.length() ) {
          maxAlt = info.substring( idx + 1 );
        }
        if ( idx > 0 ) {
          info = info.substring( 0, idx );
        } else {
          info = null;
        }

        if ( maxAlt != null ) {
          // Only the first colon of the remainder splits it, so "100:200:G1:X" leaves grids as
          // "G1:X".
          idx = maxAlt.indexOf( ":" );
          if ( idx >= 0 ) {
            if ( idx + 1 < maxAlt.length() ) {
              grids = maxAlt.substring( idx + 1 );
            }
            if ( idx > 0 ) {
              maxAlt = maxAlt.substring( 0, idx );
            } else {
              maxAlt = null;
            }
          }
        }
      }
    }

    String name = TLinSymbologyPainterUtility.getUniqueDesignation( _object, aStyle );
    // A missing designation still yields a line, just an empty one.
    if ( name == null ) {
      name = "";
    }
    String dateTime = TLinSymbologyPainterUtility.getDateTime( _object, aStyle );
    String effectiveTime = TLinSymbologyPainterUtility.getEffectiveTime( _object, aStyle );
    // Always seven lines, and a missing value leaves only its prefix.
    return new String[]{
            fText,
            name,
            "MIN ALT: " + ( ( info == null ) ? "" : info ),
            "MAX ALT: " + ( ( maxAlt == null ) ? "" : maxAlt ),
            "Grids " + ( ( grids == null ) ? "" : grids ),
            "EFF: " + ( ( dateTime == null ) ? "" : dateTime ),
            "     " + ( ( effectiveTime == null ) ? "" : effectiveTime )
    };
  }
}
