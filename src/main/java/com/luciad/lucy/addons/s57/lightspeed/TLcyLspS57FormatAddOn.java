/*
 * Plugs a Lightspeed S-57 format into Lucy. plugInto checks the ECDIS license option and then
 * obtains display settings from the environment through DisplaySettingsProvider. Only after that
 * does it call super.plugInto. createBaseFormat passes that display settings field, unchecked,
 * into S57LspStyleFormat. Every base format is wrapped in TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.s57.lightspeed;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.lightspeed.TLspS52LayerBuilder;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Lightspeed S-57 format add-on.
 */
public class TLcyLspS57FormatAddOn
    extends ALcyLspFormatAddOn {

  /**
   * Null until plugInto assigns it. createBaseFormat reads it as is, so a format built before
   * plugInto would get null settings.
   */
  private TLcdS52DisplaySettings displaySettings;

  public TLcyLspS57FormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspS57FormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspS57FormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{
        TLinAddOnLicenseUtil.Module.ECDIS
    });
    touchLibraryClasses();

    // Assigned before super.plugInto, so any format created during or after that call receives
    // these settings.
    displaySettings = DisplaySettingsProvider.getOrCreateDisplaySettings(aLucyEnv);
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new S57LspStyleFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), displaySettings);
  }

  /**
   * Declared final, so subclasses can replace the base format but not this wrapping step.
   */
  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /**
   * References classes of the base library; has no other effect.
   */
  private void touchLibraryClasses() {
    TLspS52LayerBuilder.class.getSimpleName();
  }
}
