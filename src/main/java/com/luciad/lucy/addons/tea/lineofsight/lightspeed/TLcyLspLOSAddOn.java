/*
 * Plugs the line-of-sight Lightspeed format into Lucy, and registers the style customizer as a
 * service while the add-on is plugged in. The superclass builds the base format through
 * createBaseFormat, whose model filter is made from this add-on. It then wraps that format with
 * createFormatWrapper.
 */
package com.luciad.lucy.addons.tea.lineofsight.lightspeed;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on that plugs the Lightspeed format of the line-of-sight models into Lucy: the layers in
 * which the line-of-sight add-on shows its coverages on Lightspeed maps, and the customizer of
 * their style.
 */
public class TLcyLspLOSAddOn extends ALcyLspFormatAddOn {

  private LineOfSightCustomizer customizer;

  public TLcyLspLOSAddOn() {
    // Both prefixes are derived from this class by ALcyTool.
    super(ALcyTool.getLongPrefix(TLcyLspLOSAddOn.class), ALcyTool.getShortPrefix(TLcyLspLOSAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The TEA and Lightspeed license options are both checked before anything is plugged in.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA,
                                                                               TLinAddOnLicenseUtil.Module.LIGHTSPEED});
    super.plugInto(aLucyEnv);
    customizer = new LineOfSightCustomizer(aLucyEnv);
    // The customizer lives only between plugInto and unplugFrom; unplugFrom removes this same
    // instance before the superclass unplugs.
    aLucyEnv.addService(customizer, 10000);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    aLucyEnv.removeService(customizer);
    super.unplugFrom(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspLOSFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new LineOfSightFilter(this));
  }

  @Override
  protected ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The base format is wrapped in a TLcyLspSafeGuardFormatWrapper before the superclass uses it.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
