package com.luciad.lucy.addons.nvg.lightspeed;

import com.luciad.format.nvg.lightspeed.TLspNVGLayerBuilder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;

/**
 * AddOn that enables support for NVG (NATO Vector Graphics) files in LuciadLightspeed Lucy.
 * <p>
 * {@link TLcyLspNVGFormatAddOn} contains the following main components:
 * <ul>
 * <li>{@link NVGGeneralFormat}: The general format that determines how NVG models (e.g. in workspaces) are handled.</li>
 * </ul>
 */
public final class TLcyLspNVGFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspNVGFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspNVGFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspNVGFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Both the NVG and MS2525 license options are checked before anything else, so an unlicensed
    // setup fails here before any class is loaded or the format is registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.NVG, TLinAddOnLicenseUtil.Module.MS2525});
    ensureClassesLoaded();
    // The base format and its wrapper are created through createBaseFormat and createFormatWrapper
    // while the superclass plugs in, so the license check and class loading must come first.
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new NVGGeneralFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Every NVG format is wrapped in the safeguard wrapper, and this method is final, so
    // subclasses cannot remove that wrapping.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void ensureClassesLoaded() {
    // Touches these classes so that they are loaded.
    TLspNVGLayerBuilder.class.getName();
    TLcdEditableMS2525bObject.class.getName();
  }

}
