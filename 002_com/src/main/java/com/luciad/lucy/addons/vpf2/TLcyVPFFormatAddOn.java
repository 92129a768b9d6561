/*
 * Plugs VPF support into the application as a format add-on. plugInto runs its setup in a fixed
 * order: it calls d_2.a with the VPF entry, forces the VPF decoder class to load, lets the base
 * add-on plug in, and finally registers a VpfDecoderConflictListener. The base format is a
 * VpfFormat built from the add-on's environment, prefixes and preferences. Every format is passed
 * through a fixed wrapper call.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.format.v;
import com.luciad.internal.lucy.util.X;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on that adds support for the VPF format.
 */
public class TLcyVPFFormatAddOn extends ALcyFormatAddOn {

  /**
   * Shared with VpfDecoderConflictListener, which logs its warning through this logger.
   */
  static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger( TLcyVPFFormatAddOn.class.getName() );

  public TLcyVPFFormatAddOn() {
    super( d_2.getLongPrefix( TLcyVPFFormatAddOn.class ), d_2.getShortPrefix( TLcyVPFFormatAddOn.class ) );
  }

  @Override
  public void plugInto( com.luciad.lucy.ILcyLucyEnv aLE ) {
    com.luciad.internal.lucy.util.d_2.a( new com.luciad.internal.lucy.util.e[]{ com.luciad.internal.lucy.util.e.VPF } );
    ensureDecoderLoaded();
    super.plugInto( aLE );
    X.a( "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn", aLE, new VpfDecoderConflictListener( this ) );
  }

  @Override
  protected com.luciad.lucy.format.ALcyFormat createBaseFormat() {
    return new VpfFormat( getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences() );
  }

  @Override
  protected final com.luciad.lucy.format.ALcyFormat createFormatWrapper( com.luciad.lucy.format.ALcyFormat aActualFormat ) {
    return v.a( aActualFormat, false, false, null );
  }

  private void ensureDecoderLoaded() {
    // referencing the class makes sure the decoder class is loaded
    TLcdVPFModelDecoder.class.getName();
  }

}
