/*
 * Plugs the NVG format into the application by creating an NvgFormat as the base format and
 * wrapping it through the internal format tool. plugInto checks the MS2525 and NVG licence options
 * and preloads two classes before delegating to the base class, so both happen before the format
 * is plugged in.
 */
package com.luciad.lucy.addons.nvg;

import com.luciad.format.nvg.xml.TLcdNVGModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;

public final class TLcyNVGFormatAddOn extends ALcyFormatAddOn {

  public TLcyNVGFormatAddOn() {
    // Long and short prefixes are derived from this class.
    super(ALcyTool.getLongPrefix(TLcyNVGFormatAddOn.class), ALcyTool.getShortPrefix(TLcyNVGFormatAddOn.class));
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new NvgFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.MS2525, TLinAddOnLicenseUtil.Module.NVG});
    preloadClasses();
    super.plugInto(aLucyEnv);
  }

  private void preloadClasses() {
    // load these classes ahead of their first use
    TLcdNVGModelDecoder.class.getName();
    TLcdEditableMS2525bObject.class.getName();
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Declared final, so the wrapper built here cannot be replaced by an override.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, true, false, null);
  }
}
