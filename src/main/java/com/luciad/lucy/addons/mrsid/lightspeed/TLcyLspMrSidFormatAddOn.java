package com.luciad.lucy.addons.mrsid.lightspeed;

import com.luciad.format.raster.TLcdMrSIDModelDecoder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * The <code>TLcyLspMrSidFormatAddOn</code> is the Lightspeed format add-on for MrSID data.
 */
public class TLcyLspMrSidFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Creates a new MrSid Lightspeed format add-on.
   *
   */
  public TLcyLspMrSidFormatAddOn() {
    // Both prefixes are derived from this class, so preferences and properties of this add-on are
    // keyed under its own names.
    super(ALcyTool.getLongPrefix(TLcyLspMrSidFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspMrSidFormatAddOn.class));
  }

  /**
   * The requirement check and the decoder class lookup run before the superclass plugs in, so a
   * missing MR_SID requirement or decoder stops the add-on before any format is created.
   */
  @Override
  public void plugInto( ILcyLucyEnv aServiceLookup ) {
    // Check the MR_SID requirement.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.MR_SID});

    // Require the decoder class so that a missing decoder fails early
    requireDecoderClass();

    super.plugInto( aServiceLookup );
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter restricts this format to models whose descriptor is a MrSID descriptor.
    return new TLcyLspRasterFormat( getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new MrSidModelFilter(this) );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper( ALcyLspFormat aLspFormat ) {
    // Every format returned by this add-on is wrapped in the safeguard wrapper; the method is
    // final so subclasses cannot drop it.
    return new TLcyLspSafeGuardFormatWrapper( aLspFormat );
  }

  /**
   * This is a convenience method to require the decoder class of this format. This way a missing
   * decoder class is detected when the add-on is plugged in.
   */
  private void requireDecoderClass() {
    // Touching the class literal forces the decoder class to be resolved here, so its absence
    // surfaces at plug-in time rather than at first decode.
    TLcdMrSIDModelDecoder.class.getName();
  }
}
