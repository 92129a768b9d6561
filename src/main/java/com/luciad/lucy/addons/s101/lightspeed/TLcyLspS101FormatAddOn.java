package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.format.s101.view.lightspeed.TLspS101LayerBuilder;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.d_2;

/**
 * Add-on that creates Lightspeed S-101 layers by using {@link TLspS101LayerBuilder}.
 */
public class TLcyLspS101FormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Default constructor. It uses auto-generated prefixes of this class
   * using the {@link d_2} class.
   */
  public TLcyLspS101FormatAddOn() {
    // The prefixes come from this class literal, not getClass(), so subclasses share the same
    // prefixes.
    super( d_2.getLongPrefix( TLcyLspS101FormatAddOn.class ),
           d_2.getShortPrefix( TLcyLspS101FormatAddOn.class ) );
  }

  @Override
  public void plugInto( com.luciad.lucy.d aLucyEnv ) {
    // Both checks run before super.plugInto. If either fails, nothing is registered with the
    // environment.
    com.luciad.internal.lucy.util.d_2.a( new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.ECDIS} );

    checkLayerBuilderAvailable();

    super.plugInto( aLucyEnv );
  }

  /**
   * Returns the lightspeed base S-101 format.
   *
   * @return the base format
   */
  @Override
  protected com.luciad.lucy.format.lightspeed.a createBaseFormat() {
    return new TLcyLspS101Format( getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences() );
  }

  /**
   * Wraps the base format in a safeguard wrapper.
   *
   * @param aBaseFormat the format to be wrapped
   * @return the wrapper format
   */
  @Override
  protected final com.luciad.lucy.format.lightspeed.a createFormatWrapper( com.luciad.lucy.format.lightspeed.a aBaseFormat ) {
    // This method is final, so subclasses cannot drop or replace the safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper( aBaseFormat );
  }

  private void checkLayerBuilderAvailable() {
    // Fails early when TLspS101LayerBuilder is not on the classpath.
    TLspS101LayerBuilder.class.getSimpleName();
  }

}
