/*
 * Registers ECRG support in Lucy. plugInto checks the NITF license option, references the ECRG
 * descriptor class and then hands over to the superclass. The two factory overrides supply an
 * ECRGBaseFormat built from this add-on's prefixes and preferences, and the wrapper around it.
 */
package com.luciad.lucy.addons.ecrg;

import com.luciad.format.raster.TLcdECRGModelDescriptor;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on which adds support for ECRG data to Lucy.<br>
 * <br/><b>Required licenses:</b>
 * <ul>
 * <li>NITF</li>
 * </ul>
 */
public class TLcyECRGFormatAddOn extends ALcyFormatAddOn {

  public TLcyECRGFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyECRGFormatAddOn.class), ALcyTool.getShortPrefix(TLcyECRGFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.NITF});
    // Runs after the license check and before super.plugInto.
    loadDescriptorClass();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new ECRGBaseFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  /**
   * Declared final, so subclasses can change the base format but not this wrapper.
   */
  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Both boolean options of the internal format tool are off, and no extra argument is passed.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);
  }

  // Makes sure the model descriptor class is loaded
  private void loadDescriptorClass() {
    TLcdECRGModelDescriptor.class.getName();
  }
}
