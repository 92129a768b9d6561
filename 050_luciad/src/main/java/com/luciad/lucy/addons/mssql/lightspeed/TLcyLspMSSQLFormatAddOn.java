package com.luciad.lucy.addons.mssql.lightspeed;

import com.luciad.format.mssql.TLcdMSSQLModelDescriptor;
import com.luciad.internal.lucy.util.e;
import com.luciad.internal.lucy.util.f;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.addons.mssql.TLcyMSSQLDecoderAddOn;
import com.luciad.lucy.d;
import com.luciad.lucy.format.lightspeed.F;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.d_2;

/**
 * The <code>TLcyLspMSSQLFormatAddOn</code> is the Lightspeed variant of the MSSQL format that
 * enables the loading of MSSQL data using lightspeed.
 * <p/>
 * It depends on the {@link com.luciad.lucy.addons.mssql.TLcyMSSQLDecoderAddOn} add on.
 */
public class TLcyLspMSSQLFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Set in plugInto and read by the filter; it stays null until the add-on is plugged in.
   */
  TLcyMSSQLDecoderAddOn decoderAddOn;

  /**
   * Creates a new MSSQL Lightspeed format add-on.
   * <p/>
   * It requires the {@link com.luciad.lucy.addons.mssql.TLcyMSSQLDecoderAddOn} add on to be
   * loaded first.
   */
  public TLcyLspMSSQLFormatAddOn() {
    // The prefixes come from this class, not from the decoder add-on, so the two keep separate
    // preferences.
    super(d_2.getLongPrefix(TLcyLspMSSQLFormatAddOn.class), d_2.getShortPrefix(TLcyLspMSSQLFormatAddOn.class));

  }

  @Override
  public void plugInto(d aServiceLookup) {
    // Check the MSSQL requirement.
    com.luciad.internal.lucy.util.d_2.a(new e[]{e.MSSQL});

    // Require the decoder class so that a missing decoder fails early.
    requireDecoderClass();

    // The decoder add-on must already be registered in the lookup; loading order matters.
    decoderAddOn = aServiceLookup.O(TLcyMSSQLDecoderAddOn.class);
    // Fails with this message when the decoder add-on was not loaded first.
    f.a(decoderAddOn, "TLcyLspMSSQLFormatAddOn: Please load the TLcyMSSQLDecoderAddOn" +
                                                     " before loading this add-on");

    // Called last so the base format, whose filter reads decoderAddOn, is only built once the
    // field is set.
    super.plugInto(aServiceLookup);
  }

  /**
   * This factory method returns the format that is used in this add on.
   *
   * @return The Lightspeed format.
   */
  @Override
  protected com.luciad.lucy.format.lightspeed.a createBaseFormat() {
    // Model acceptance is delegated to the decoder add-on's format so both add-ons agree on which
    // models are MSSQL.
    return new F(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(),
                                                new MSSQLLightspeedFilter(this));
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.a createFormatWrapper(com.luciad.lucy.format.lightspeed.a aLspFormat) {
    // The method is final, so the safeguard wrapper cannot be skipped by a subclass.
    return new TLcyLspSafeGuardFormatWrapper(aLspFormat);
  }

  /**
   * This is a convenience method to require the decoder class of this format. This way a missing
   * class is detected when the add-on is plugged in.
   */
  private void requireDecoderClass() {
    // Forces a missing MSSQL descriptor class to fail at plug-in time.
    TLcdMSSQLModelDescriptor.class.getName();
  }
}
