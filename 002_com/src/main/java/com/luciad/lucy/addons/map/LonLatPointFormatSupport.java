package com.luciad.lucy.addons.map;

import com.luciad.text.LonLatPointFormat;

import java.text.Format;

/**
 * Converts lon-lat point formats to and from their labels under the LonLatPointFormats key.
 */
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
    // Every call builds a new LonLatPointFormat from the label.
    return new LonLatPointFormat( aLabel );
  }

  @Override
  public String toText( Format aFormat ) {
    return aFormat instanceof LonLatPointFormat ? ((LonLatPointFormat) aFormat).getLabel() : null;
  }
}
