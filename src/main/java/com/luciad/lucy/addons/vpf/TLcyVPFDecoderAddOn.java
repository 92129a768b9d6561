package com.luciad.lucy.addons.vpf;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;

/**
 * Add-on that adds support for VPF data.
 * <p>
 * Minimal form: what the data repository add-on needs of it (the add-on that its VMAP entries look
 * up, and the VPF licence option it checks at plug-in). The full add-on, with its VPF format, loader
 * panel and workspace codecs, stands in part 017 and needs the VPF format library, which is not
 * built yet.
 */
public class TLcyVPFDecoderAddOn extends ALcyAddOn {

  private ILcyLucyEnv fLucyEnv;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license is checked before any state changes, so a failing check leaves the add-on
    // unplugged.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.VPF});
    fLucyEnv = aLucyEnv;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = null;
  }

  /**
   * Returns the Lucy environment this add-on is plugged into, or null when it is not plugged in.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }
}
