package com.luciad.lucy.addons.cadrg.lightspeed;

import com.luciad.format.raster.TLcdCADRGModelDecoder;
import com.luciad.format.raster.TLcdCADRGModelDescriptor;
import com.luciad.format.raster.TLcdCADRGMultilevelRasterModelDescriptor;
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
 * Provides LightSpeed rendered CADRG data support to Lucy.
 *
 */
public class TLcyLspCADRGFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Public constructor for Lucy bean instantiation.
   */
  public TLcyLspCADRGFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspCADRGFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspCADRGFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {

    // Check for valid license options.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.NITF);

    // Loads the CADRG decoder class before the base add-on plugs in, so the decoder is present
    // when the format is set up.
    ensureCadrgDecoderLoaded();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter passed to the raster format decides which models this add-on handles; only CADRG
    // single-level and multilevel descriptors are accepted.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {

      /**
       * Returns whether the given model has a CADRG or a multilevel CADRG raster model descriptor.
       *
       * @param aObject the model to check
       *
       * @return <code>true</code> if the model has a CADRG model descriptor,
       * <code>false</code> otherwise.
       */
      public boolean isCadrgModel(ILcdModel aObject) {
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
        return modelDescriptor instanceof TLcdCADRGModelDescriptor ||
               modelDescriptor instanceof TLcdCADRGMultilevelRasterModelDescriptor;
      }

      @Override
      public boolean accept(ILcdModel o) {
        return isCadrgModel(o);
      }
    });
  }

  private void ensureCadrgDecoderLoaded() {
    // Statically reference the TLcdCADRGModelDecoder class so that it is loaded.
    TLcdCADRGModelDecoder.class.getName();
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Every format this add-on exposes is wrapped in a safeguard wrapper; the method is final so
    // subclasses cannot drop that wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
