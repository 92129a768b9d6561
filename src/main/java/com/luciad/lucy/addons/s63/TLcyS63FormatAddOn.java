/*
 * Plugs S-63 support into Lucy. It checks the S-63 license option, makes sure the S-63 decoder
 * class can be loaded, and schedules a check for the S-57 decoder add-on. It then runs the base
 * format add-on plug-in with S63Format as the base format. Finally it applies an optional customer
 * system id from the preferences to the unified decoder.
 */
package com.luciad.lucy.addons.s63;

import com.luciad.format.s63.TLcdS63ModelDecoder;
import com.luciad.format.s63.TLcdS63UnifiedModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.addons.s57.TLcyS57DecoderAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * This add-on adds support for S-63 data to Lucy.
 * This add-on doesn't bring actual display capabilities,
 * but requires the "TLcyS57DecoderAddOn" to be loaded too,
 * for the display capabilities.
 */
public class TLcyS63FormatAddOn extends ALcyFormatAddOn {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcyS63FormatAddOn.class );

  public TLcyS63FormatAddOn() {
    super( ALcyTool.getLongPrefix( TLcyS63FormatAddOn.class ),
           ALcyTool.getShortPrefix( TLcyS63FormatAddOn.class ) );
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // The license check and the decoder loading come before super.plugInto, so if either throws,
    // the base plug-in never runs.
    TLinAddOnLicenseUtil.checkLicenseOptions(
            TLinAddOnLicenseUtil.Module.ECDIS_S63
    );

    ensureS63DecoderLoaded();
    checkS57DecoderPresent( aLucyEnv );

    super.plugInto( aLucyEnv );
    // Without this preference the customer system id is left untouched. The id is set statically
    // on the decoder class, not on one decoder instance.
    String s63_customer_system_id = getPreferences().getString( getShortPrefix() + "s63CustomerSystemID", null );
    if ( s63_customer_system_id != null ) {
      TLcdS63UnifiedModelDecoder.setS63CustomerSystemID( s63_customer_system_id );
    }
  }

  private void checkS57DecoderPresent( ILcyLucyEnv aLucyEnv ) {
    // The lookup runs only once Lucy is initialized, so it does not depend on the order in which
    // add-ons are plugged in. A missing S-57 add-on only produces a warning, not a failure.
    aLucyEnv.addLucyEnvListener( ILcyLucyEnvListener.onceWhenInitialized( lucy -> {
      TLcyS57DecoderAddOn s57_decoder_add_on = lucy.retrieveAddOnByClass( TLcyS57DecoderAddOn.class );
      if ( s57_decoder_add_on == null ) {
        LOGGER.warn(
                "The TLcyS63FormatAddOn is loaded, but the TLcyS57DecoderAddOn not. " +
                "This will not allow to visualize the S-63 data, as this is the responsibility of the TLcyS57DecoderAddOn."
        );
      }
    } ) );
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new S63Format( getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences() );
  }

  @Override
  protected final ALcyFormat createFormatWrapper( ALcyFormat aBaseFormat ) {
    return TLinInternalFormatTool.createFormatWrapper( aBaseFormat, false, false, null );
  }

  @Override
  protected TLcyFormatTool createFormatTool( ALcyFormat aFormat ) {
    return TLinInternalFormatTool.createLegacyFormatTool( aFormat );
  }

  /**
   * Using the class literal makes the JVM resolve the class, so a missing S-63 decoder class fails
   * here with a NoClassDefFoundError.
   */
  private void ensureS63DecoderLoaded() {
    // references the TLcdS63ModelDecoder class
    TLcdS63ModelDecoder.class.getSimpleName();
  }

}
