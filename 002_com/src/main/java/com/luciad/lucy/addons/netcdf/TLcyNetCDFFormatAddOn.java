/*
 * Plugs NetCDF support into Lucy. plugInto first calls a utility with the NETCDF module, then
 * forces the decoder class to load, and then lets the base add-on continue. The base format is a
 * TLcyNetCDFFormat, and createFormatWrapper stacks wrappers around it according to two boolean
 * preferences.
 */
package com.luciad.lucy.addons.netcdf;

import com.luciad.format.netcdf.TLcdNetCDFModelDecoder;
import com.luciad.internal.lucy.format.E;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Lucy Add-on loading NetCDF support.
 */
public class TLcyNetCDFFormatAddOn extends ALcyFormatAddOn {

  public TLcyNetCDFFormatAddOn() {
    super(d_2.getLongPrefix(TLcyNetCDFFormatAddOn.class), d_2.getShortPrefix(TLcyNetCDFFormatAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    com.luciad.internal.lucy.util.d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.NETCDF});
    // Must run before super.plugInto, so the decoder class is loaded before the base add-on builds
    // formats.
    loadDecoderClass();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected com.luciad.lucy.format.ALcyFormat createBaseFormat() {
    return new TLcyNetCDFFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final com.luciad.lucy.format.ALcyFormat createFormatWrapper(com.luciad.lucy.format.ALcyFormat aBaseFormat) {
    // Wrappers from the inside out: safe-guard, optional asynchronous, optional E, the layer tree
    // node wrapper, and finally an optional com.luciad.lucy.format.E that is added only when
    // asynchronous use is on.
    com.luciad.lucy.format.g wrapper = new TLcySafeGuardFormatWrapper(aBaseFormat);

    String propertyName = getShortPrefix() + "asynchronous";
    // Both preferences are read under the short prefix and default to false, which leaves only the
    // safe-guard and layer tree node wrappers.
    boolean useDelegateThread = getPreferences().getBoolean(propertyName, false);

    boolean useSharedModels = getPreferences().getBoolean(getShortPrefix() + "sharedModels", false);

    if (useDelegateThread) {
      wrapper = new TLcyAsynchronousFormatWrapper(wrapper);
    }

    if (useSharedModels) {
      wrapper = new E(wrapper);
    }

    wrapper = new TLcyNetCDFFormatAddOn$NetCDFLayerTreeNodeFormatWrapper(wrapper);

    if (useDelegateThread) {
      wrapper = new com.luciad.lucy.format.E(wrapper);
    }

    return wrapper;
  }

  /**
   * getName on the class literal makes the class load; the returned name is discarded.
   */
  private void loadDecoderClass() {
    TLcdNetCDFModelDecoder.class.getName();
  }
}
