package com.luciad.lucy.addons.decoders;

import com.luciad.format.ecw.TLcdECWModelDecoder;
import com.luciad.internal.lucy.format.FormatWrapper;
import com.luciad.internal.lucy.util.ModuleChecks;
import com.luciad.internal.lucy.util.OptionalModule;
import com.luciad.internal.lucy.util.settings.SettingsObjectFactory;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.addons.ConfigurableAddOn;
import com.luciad.lucy.util.preferences.LucyPreferences;

/**
 * An ECW decoder. This decoder can be plugged into Lucy by using the normal add-on mechanism.
 */
public class TLcyECWDecoderAddOn extends ConfigurableAddOn {

  private FormatWrapper formatWrapper;

  /**
   * Creates a new ECW decoder add-on.
   */
  public TLcyECWDecoderAddOn() {
  }

  @Override
  public void plugInto( ServiceLookup aServiceLookup ) {
    // Check that the ECW module is available
    ModuleChecks.requireModules( new OptionalModule[]{OptionalModule.ECW} );

    // Make sure the decoder is loaded
    ensureDecoderLoaded();

    // The preferences.
    LucyPreferences lPreferences = SettingsObjectFactory.createSettings( getConfigSourceName() );

    formatWrapper = FormatWrapper.wrap( new ECWFormat( aServiceLookup, lPreferences ) );
    formatWrapper.plugInto( aServiceLookup );

  }

  @Override
  public void unplugFrom( ServiceLookup aServiceLookup ) {
    // This assumes plugInto ran first; otherwise formatWrapper is null.
    formatWrapper.unplugFrom( aServiceLookup );
    formatWrapper = null;
  }

  /**Forces the ECW decoder class to be loaded.*/
  private void ensureDecoderLoaded() {
    // Referencing the class forces the ECW library to load at plug-in time.
    TLcdECWModelDecoder.class.getName();
  }
}
