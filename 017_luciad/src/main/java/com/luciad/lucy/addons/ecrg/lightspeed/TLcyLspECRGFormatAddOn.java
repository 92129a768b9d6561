package com.luciad.lucy.addons.ecrg.lightspeed;

import com.luciad.format.raster.TLcdECRGModelDescriptor;
import com.luciad.format.raster.TLcdECRGMultilevelRasterModelDescriptor;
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
 * Lightspeed add-on which adds support for ECRG data to Lucy.<br>.
 * <br/><b>Required licenses:</b>
 * <ul>
 * <li>NITF</li>
 * </ul>
 **/
public class TLcyLspECRGFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspECRGFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspECRGFormatAddOn.class),ALcyTool.getShortPrefix(TLcyLspECRGFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The NITF license is checked before the descriptor class is loaded and before super.plugInto
    // registers the format.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.NITF});
    loadDescriptorClass();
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
        public boolean accept(ILcdModel o) {
          return acceptsECRGModel(o);
        }

        // Accepts the same two descriptor types as ECRGBaseFormat.isModelOfFormat, so both add-ons
        // recognise the same models.
        public boolean acceptsECRGModel(ILcdModel aObject) {
          ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
          return
              modelDescriptor instanceof TLcdECRGModelDescriptor
              || modelDescriptor instanceof TLcdECRGMultilevelRasterModelDescriptor;
        }
      }
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Wrap the base format with a safe guard
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  // Makes sure the model descriptor class is loaded
  private void loadDescriptorClass() {
    // Touching the class literal loads the descriptor class before the format is created.
    TLcdECRGModelDescriptor.class.getName();
  }
}
