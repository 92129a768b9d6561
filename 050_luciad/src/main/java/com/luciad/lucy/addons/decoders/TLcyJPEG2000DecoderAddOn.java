/*
 * Adds JPEG2000 support. plugInto forces the decoder class to load, builds a JPEG2000 format from
 * this add-on's config source, and plugs in a format plugin created for it. unplugFrom removes
 * that plugin and clears the reference.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelDecoder;
import com.luciad.internal.lucy.format.FormatWrappers;
import com.luciad.internal.lucy.util.settings.SettingsObjectFactory;
import com.luciad.lucy.format.FormatPlugin;

/**
 * <p>
 * Adds support for JPEG2000 data.
 * </p>
 */
public class TLcyJPEG2000DecoderAddOn extends com.luciad.lucy.addons.AddOn {

  private FormatPlugin formatPlugin;

  @Override
  public void plugInto(com.luciad.lucy.ServiceLookup aLucyEnv) {
    ensureJPEG2000DecoderLoaded();

    JPEG2000Format format = new JPEG2000Format( aLucyEnv, SettingsObjectFactory.createConfigSource( getConfigSourceName() ) );
    // The plugin is kept so that unplugFrom can remove the same instance.
    formatPlugin = FormatWrappers.createPlugin( format );
    formatPlugin.plugInto( aLucyEnv );
  }

  @Override
  public void unplugFrom(com.luciad.lucy.ServiceLookup aLucyEnv) {
    formatPlugin.unplugFrom( aLucyEnv );
    // A second unplugFrom without a new plugInto finds null and throws NullPointerException.
    formatPlugin = null;
  }

  private void ensureJPEG2000DecoderLoaded() {
    //Make sure the TLcdJPEG2000ModelDecoder class is loaded by the class loader.
    TLcdJPEG2000ModelDecoder.class.getName();
  }

}
