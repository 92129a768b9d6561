/*
 * Adds ECW support to the Lightspeed side of Lucy. plugInto checks the ECW license option,
 * references the ECW decoder class, then hands over to the superclass. The base format is a
 * TLcyLspRasterFormat built from this add-on's prefixes and preferences. Its model filter accepts
 * only models whose descriptor is an ECW descriptor, and the format is wrapped in a
 * TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.ecw.lightspeed;

import com.luciad.format.raster.TLcdECWModelDecoder;
import com.luciad.format.raster.TLcdECWModelDescriptor;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Lightspeed add-on which adds support for ECW data to Lucy.
 * <br/><b>Required licenses:</b>
 * <ul>
 * <li>ECW</li>
 * </ul>
 **/
public class TLcyLspECWFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspECWFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspECWFormatAddOn.class),ALcyTool.getShortPrefix(TLcyLspECWFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.ECW});
    // Unlike the ECRG add-ons, this references the decoder class rather than the descriptor class,
    // after the license check and before super.plugInto.
    loadDecoderClass();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspRasterFormat(
      getLucyEnv(),
      getLongPrefix(),
      getShortPrefix(),
      getPreferences(),
      new ILcdFilter<ILcdModel>() {
        @Override
        public boolean accept(ILcdModel aModel) {
          // accept only delegates, so acceptsECWModel holds the whole test.
          return acceptsECWModel(aModel);
        }

        public boolean acceptsECWModel(ILcdModel aObject) {
          ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
          // Only the ECW descriptor type qualifies; a model with a null descriptor fails the
          // instanceof test.
          return modelDescriptor instanceof TLcdECWModelDescriptor;
        }
      }
    );
  }

  /**
   * Declared final, so subclasses cannot drop the safe-guard wrapper.
   */
  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Wrap the base format with a safe guard
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  // Makes sure the model decoder class is loaded
  private void loadDecoderClass() {
    TLcdECWModelDecoder.class.getName();
  }
}
