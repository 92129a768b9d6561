/*
 * Listener handed over when the VPF add-on plugs in; when called back with another add-on, it only
 * logs a warning that names the owning add-on.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.internal.lucy.util.Z;

class VpfDecoderConflictListener
  implements Z {

  final TLcyVPFFormatAddOn addOn;

  VpfDecoderConflictListener( TLcyVPFFormatAddOn aAddOn ) {
    this.addOn = aAddOn;
  }

  @Override
  public void e( com.luciad.lucy.addons.ALcyAddOn aOtherAddon ) {
    TLcyVPFFormatAddOn.sLogger.warn( "Both TLcyVPFDecoderAddOn and the TLcyVPFFormatAddOn addon have been loaded", addOn );
  }
}
