/*
 * Converts Georef point formats to and from labels, grouped under the key "GeorefPointFormats".
 * parse builds the format from its label string.
 */
package com.luciad.lucy.addons.map;

import com.luciad.text.GeorefFormat;

import java.text.Format;

class GeorefPointFormatSupport implements PointFormatSupport {
  final TLcyMapEditUnitAddOn addOn;

  GeorefPointFormatSupport( TLcyMapEditUnitAddOn tlcyMapEditUnitAddOn ) {
    addOn = tlcyMapEditUnitAddOn;
  }

  @Override
  public String getKey() {
    return "GeorefPointFormats";
  }

  @Override
  public Format parse( String aLabel ) {
    return GeorefFormat.fromString( aLabel );
  }

  @Override
  public String toText( Format aFormat ) {
    // Returns null for any format that is not a GeorefFormat, so such a format never matches in
    // PointFormatItem.
    return aFormat instanceof GeorefFormat ? ((GeorefFormat) aFormat).getLabel() : null;
  }
}
