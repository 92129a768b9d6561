package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.PropertiesConvertingStyleProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.ILcdLayer;

/**
 * Extension of {@link PropertiesConvertingStyleProvider} for S-52.
 */
class DelegatingStyleFormat
    extends PropertiesConvertingStyleProvider<S52LayerStyleProvider> {

  /**
   * Creates a new delegating style format for the given delegate.
   *
   * @param aLspDelegateLayerStyleProvider the delegate
   */
  DelegatingStyleFormat(S52LayerStyleProvider aLspDelegateLayerStyleProvider,
                        ILcyLucyEnv aLucyEnv) {
    super(aLspDelegateLayerStyleProvider, new com.luciad.internal.lucy.addons.s57.lightspeed.S52KeyMapper(aLucyEnv));
  }

  @Override
  protected void applyConvertedProperties(TLcyStringProperties aConvertedProperties,
                                          ILcdLayer aLspLayer,
                                          ILcyLayerStyle aLspLayerStyle) {
    // Styles of any other type are silently ignored.
    if (aLspLayerStyle instanceof com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle) {
      com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle style = (com.luciad.internal.lucy.addons.s57.lightspeed.S52DisplayLayerStyle) aLspLayerStyle;
      //Apply them back to the real style
      style.loadProperties(aConvertedProperties, "");
    }
  }
}
