/*
 * Connects S101LayerStyleProvider to properties-based style application. The superclass is given
 * the provider and an S101KeyMapper that maps "layer.s101painter." keys to "s101DisplaySettings."
 * keys. This class then imports the converted properties into an S101DisplaySettings style.
 */
package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.internal.lucy.addons.s101.settings.S101DisplaySettings;
import com.luciad.internal.lucy.addons.s101settings.S101KeyMapper;
import com.luciad.internal.lucy.format.lightspeed.PropertiesConvertingStyleProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.ILcdLayer;

/**
 * Layer style support for S-101 layer styles.
 */
class S101LayerStyleSupport extends PropertiesConvertingStyleProvider<S101LayerStyleProvider> {

  /**
   * Implementation for the given {@link S101LayerStyleProvider}.
   *
   * @param aStyleProvider the style provider
   */
  S101LayerStyleSupport( S101LayerStyleProvider aStyleProvider, ILcyLucyEnv environment ) {
    super( aStyleProvider, new S101KeyMapper( environment, "layer.s101painter.", "s101DisplaySettings." ) );
  }

  @Override
  protected void applyConvertedProperties( TLcyStringProperties aProperties, ILcdLayer aView, ILcyLayerStyle aStyle ) {
    // Styles of any other type are ignored without error.
    if ( aStyle instanceof S101DisplaySettings ) {
      S101DisplaySettings s101Style = (S101DisplaySettings) aStyle;
      // The empty prefix matches the one used by S101LayerStyleCodec and S101LayerStyleProvider.
      s101Style.importFrom( aProperties, "" );
    }
  }
}
