/*
 * Lucy add-on that installs the LightSpeed raster format for tile-store data. Before delegating to
 * the base add-on, plugInto checks the FUSION_CLIENT license module and forces two library classes
 * to resolve. The base add-on builds the style format and wraps it in a safeguard wrapper.
 */
package com.luciad.lucy.addons.fusion.format.raster.lightspeed;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.internal.lucy.addons.fusion.FusionIconProvider;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Adds capabilities for loading fusion-based raster models to your application.
 * <p>
 * Requires the {@link TLinAddOnLicenseUtil.Module#FUSION_CLIENT} license module.
 * </p>
 */
public class TLcyLspFusionRasterFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspFusionRasterFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspFusionRasterFormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspFusionRasterFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before super.plugInto, so the license is checked before the base add-on registers
    // anything.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{
        TLinAddOnLicenseUtil.Module.FUSION_CLIENT,
    });
    requireDependencies();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspFusionRasterStyleFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(),
                                              new FusionIconProvider());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final, so subclasses cannot replace the safeguard wrapper around the base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /**
   * The class literals force the library classes to resolve. If either library is absent, plug-in
   * fails with a NoClassDefFoundError at that point rather than later.
   */
  private void requireDependencies() {
    // Require these classes on the classpath
    ALfnEnvironment.class.getName();
    ILcdEarthModelDescriptor.class.getName();
  }
}
