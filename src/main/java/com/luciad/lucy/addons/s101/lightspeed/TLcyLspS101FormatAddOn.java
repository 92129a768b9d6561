package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.format.s101.lightspeed.S101LayerBuilder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on that creates Lightspeed S-101 layers by using {@link S101LayerBuilder}.
 */
public class TLcyLspS101FormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Default constructor. It uses auto-generated prefixes of this class
   * using the {@link ALcyTool} class.
   */
  public TLcyLspS101FormatAddOn() {
    // The prefixes come from this class literal, not getClass(), so subclasses share the same
    // prefixes.
    super( ALcyTool.getLongPrefix( TLcyLspS101FormatAddOn.class ),
           ALcyTool.getShortPrefix( TLcyLspS101FormatAddOn.class ) );
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // Both checks run before super.plugInto. If either fails, nothing is registered with the
    // environment.
    TLinAddOnLicenseUtil.checkLicenseOptions( new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.ECDIS} );

    checkLayerBuilderAvailable();

    super.plugInto( aLucyEnv );
  }

  /**
   * Returns the lightspeed base S-101 format.
   *
   * @return the base format
   */
  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspS101Format( getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences() );
  }

  /**
   * Wraps the base format in a safeguard wrapper.
   *
   * @param aBaseFormat the format to be wrapped
   * @return the wrapper format
   */
  @Override
  protected final ALcyLspFormat createFormatWrapper( ALcyLspFormat aBaseFormat ) {
    // This method is final, so subclasses cannot drop or replace the safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper( aBaseFormat );
  }

  private void checkLayerBuilderAvailable() {
    // Fails early when S101LayerBuilder is not on the classpath.
    S101LayerBuilder.class.getSimpleName();
  }

}
