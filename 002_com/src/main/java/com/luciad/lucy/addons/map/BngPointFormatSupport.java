/*
 * Converts British National Grid point formats to and from their labels, grouped under the key
 * "BNGPointFormats". parse looks a format up by its label.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.format2.BngFormat;

import java.text.Format;

class BngPointFormatSupport implements PointFormatSupport {
  final TLcyMapEditUnitAddOn addOn;

  BngPointFormatSupport( TLcyMapEditUnitAddOn tlcyMapEditUnitAddOn ) {
    addOn = tlcyMapEditUnitAddOn;
  }

  @Override
  public String getKey() {
    return "BNGPointFormats";
  }

  @Override
  public Format parse( String aLabel ) {
    return BngFormat.forLabel( aLabel );
  }

  @Override
  public String toText( Format aFormat ) {
    // Returns null for any format that is not a BngFormat, so PointFormatItem never sees such a
    // format match.
    return aFormat instanceof BngFormat ? ((BngFormat) aFormat).getLabel() : null;
  }
}
