/*
 * Plugs the NetCDF format into a Lucy Lightspeed environment. plugInto first makes the d_2.a call
 * with e.NETCDF and references the decoder classes, then hands over to the base add-on. The base
 * format is a TLcyLspNetCDFFormat given a NetCDFModelFilter. createFormatWrapper wraps a format in
 * a safeguard, wraps that in the tree-node wrapper, and wraps the result in a second safeguard.
 */
package com.luciad.lucy.addons.netcdf.lightspeed;

import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * NetCDF format add-on for LuciadLightspeed.
 * It supports multiband data sources.
 */
public class TLcyLspNetCDFFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspNetCDFFormatAddOn() {
    super(d_2.getLongPrefix(TLcyLspNetCDFFormatAddOn.class), d_2.getShortPrefix(TLcyLspNetCDFFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // These two steps come before super.plugInto, so they have run before the base add-on's
    // plug-in logic starts.
    com.luciad.internal.lucy.util.d_2.a(new e[]{e.NETCDF});
    loadDecoderClasses();
    super.plugInto(aLucyEnv);
  }

  private void loadDecoderClasses() {
    // ensure management classes required to decode NetCDF files are loaded
    TLcdNetCDFModelDecoder.class.getName();
    com.luciad.format.netcdf.a.a.class.getName();
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspNetCDFFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new NetCDFModelFilter(this));
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aFormat) {
    // Wrap the format again in safeguard format.
    return new TLcyLspSafeGuardFormatWrapper(
            new TLcyLspNetCDFFormatAddOn$TLcyLspNetCDFLayerTreeNodeFormatWrapper(this,
                    new TLcyLspSafeGuardFormatWrapper(aFormat)));
  }
}
