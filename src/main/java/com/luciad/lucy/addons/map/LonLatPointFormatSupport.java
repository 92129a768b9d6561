/*
 * Converts lon-lat point formats to and from their pattern string, grouped under the key
 * "LonLatPointFormats". parse builds a format from a pattern, and toText returns that pattern.
 */
package com.luciad.lucy.addons.map;

import com.luciad.text.TLcdLonLatPointFormat;

import java.text.Format;

class LonLatPointFormatSupport implements PointFormatSupport {
  final TLcyMapEditUnitAddOn addOn;

  LonLatPointFormatSupport( TLcyMapEditUnitAddOn tlcyMapEditUnitAddOn ) {
    addOn = tlcyMapEditUnitAddOn;
  }

  @Override
  public String getKey() {
    return "LonLatPointFormats";
  }

  @Override
  public Format parse( String aLabel ) {
    // Every call builds a new TLcdLonLatPointFormat from the label.
    return new TLcdLonLatPointFormat( aLabel );
  }

  @Override
  public String toText( Format aFormat ) {
    // Any other Format type gives null, which PointFormatItem then treats as not matching.
    return aFormat instanceof TLcdLonLatPointFormat ? ((TLcdLonLatPointFormat) aFormat).getPattern() : null;
  }
}
