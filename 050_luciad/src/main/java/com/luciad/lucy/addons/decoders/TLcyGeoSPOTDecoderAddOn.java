/*
 * Adds GeoSPOT support. plugInto first requires the GeoSPOT data type and forces the decoder class
 * to load. It then builds a GeoSPOT format from this add-on's config source and plugs in a format
 * plugin created for it. unplugFrom removes that plugin and clears the reference.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.geospot.TLcdGeoSPOTModelDecoder;
import com.luciad.internal.lucy.format.FormatWrappers;
import com.luciad.internal.lucy.util.DataTypeSupport;
import com.luciad.internal.lucy.util.settings.SettingsObjectFactory;
import com.luciad.lucy.format.FormatPlugin;

/**
 * <p>
 * Adds support for GeoSPOT data.
 * </p>
 */
public class TLcyGeoSPOTDecoderAddOn extends com.luciad.lucy.addons.AddOn {

  private FormatPlugin formatPlugin;

  @Override
  public void plugInto(com.luciad.lucy.ServiceLookup aLucyEnv) {
    DataTypeSupport.requireDataTypes( new com.luciad.internal.lucy.util.DataType[]{ com.luciad.internal.lucy.util.DataType.GEOSPOT } );
    ensureGeoSPOTDecoderLoaded();
    GeoSPOTFormat format = new GeoSPOTFormat( aLucyEnv, SettingsObjectFactory.createConfigSource( getConfigSourceName() ) );
    // The plugin is kept so that unplugFrom can remove the same instance.
    formatPlugin = FormatWrappers.createPlugin( format );
    formatPlugin.plugInto( aLucyEnv );
  }

  @Override
  public void unplugFrom(com.luciad.lucy.ServiceLookup aLucyEnv) {
    formatPlugin.unplugFrom( aLucyEnv );
    // unplugFrom only works after plugInto; calling it again without a new plugInto throws
    // NullPointerException on the line above.
    formatPlugin = null;
  }

  private void ensureGeoSPOTDecoderLoaded() {
    //Make sure the TLcdGeoSPOTModelDecoder class is loaded by the class loader.
    TLcdGeoSPOTModelDecoder.class.getName();
  }

}
