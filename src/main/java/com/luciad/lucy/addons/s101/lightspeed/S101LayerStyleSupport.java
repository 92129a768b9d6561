package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.a_2;
import com.luciad.lucy.map.i;
import com.luciad.view.ILcdLayer;

/**
 * Layer style support for S-101 layer styles.
 */
class S101LayerStyleSupport extends a_2<S101LayerStyleProvider> {

  /**
   * Implementation for the given {@link S101LayerStyleProvider}.
   *
   * @param aStyleProvider the style provider
   */
  S101LayerStyleSupport( S101LayerStyleProvider aStyleProvider, com.luciad.lucy.d environment ) {
    // These prefixes must match TLcyS101Format.createLayerStyleConvertor, or converted styles will
    // not line up.
    super( aStyleProvider, new com.luciad.internal.lucy.addons.j.a.a.a( environment, "layer.s101painter.", "s101DisplaySettings." ) );
  }

  @Override
  protected void a( com.luciad.lucy.util.e.e aProperties, ILcdLayer aView, i aStyle ) {
    // Styles of any other type are ignored. The empty prefix matches the one S101LayerStyleCodec
    // uses.
    if ( aStyle instanceof com.luciad.internal.lucy.addons.j.b.a.a ) {
      com.luciad.internal.lucy.addons.j.b.a.a s101Style = (com.luciad.internal.lucy.addons.j.b.a.a) aStyle;
      s101Style.g( aProperties, "" );
    }
  }
}
