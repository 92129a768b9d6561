/*
 * Implements the accessor that the add-on's static initializer stores in VPFAddOnBridge. Through
 * it, the internal package can reach the add-on's package-private loader lookup, loader attachment
 * and base format. Each method forwards straight to the given add-on.
 */
package com.luciad.lucy.addons.vpf;

import com.luciad.internal.lucy.addons.vpf.VPFAddOnAccessor;
import com.luciad.internal.lucy.addons.vpf.VpfDecoderPanel;
import com.luciad.internal.lucy.addons.vpf.VpfFileFormat;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyMapComponent;

class VPFDecoderDelegate
    implements VPFAddOnAccessor {
  @Override
  public VpfDecoderPanel getLoader(ILcyMapComponent theMapComponent, TLcyVPFDecoderAddOn addOn) {
    return TLcyVPFDecoderAddOn.findLoader(theMapComponent, addOn);
  }

  @Override
  public void attachLoader(ILcyMapComponent theMapComponent, TLcyVPFDecoderAddOn addOn) {
    addOn.attachLoader(theMapComponent);
  }

  @Override
  public ALcyFormat getFormat(TLcyVPFDecoderAddOn addOn) {
    return addOn.getFormat();
  }

  @Override
  public VpfFileFormat getBaseFormat(TLcyVPFDecoderAddOn addOn) {
    return addOn.getBaseFormat();
  }
}
