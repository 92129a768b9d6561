/*
 * Registers a Lightspeed raster layer format that accepts only models whose descriptor type name
 * is "Google Earth Enterprise". plugInto runs the GEE license check and loads the decoder class
 * before super.plugInto, so both checks come first in the plug-in sequence. createBaseFormat
 * supplies the filtered raster format, and createFormatWrapper places it inside a safeguard
 * wrapper.
 */
package com.luciad.lucy.addons.gee.raster.lightspeed;

import com.luciad.format.gee.TLcdGEEModelDecoder;
import com.luciad.internal.lucy.format.lightspeed.RasterLayerFormat;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Add-on that adds a Lightspeed format for Google Earth Enterprise raster models.
 */
public class TLcyLspGEERasterFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspGEERasterFormatAddOn() {
    super(
        ALcyTool.getLongPrefix(TLcyLspGEERasterFormatAddOn.class),
        ALcyTool.getShortPrefix(TLcyLspGEERasterFormatAddOn.class)
    );
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.GEE);
    checkGeeDecoderAvailable();
    super.plugInto(aLucyEnv);
  }

  // Touches the GEE decoder class so that a missing class fails early.
  private void checkGeeDecoderAvailable() {
    //noinspection ResultOfMethodCallIgnored
    TLcdGEEModelDecoder.class.getName();
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter compares the exact, case-sensitive type name. Because equals is called on the
    // literal, a null type name yields false rather than an exception.
    return new RasterLayerFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), new ILcdFilter<ILcdModel>() {
      public boolean isGoogleEarthEnterpriseModel(ILcdModel aModel) {
        return "Google Earth Enterprise".equals(aModel.getModelDescriptor().getTypeName());
      }
      @Override
      public boolean accept(ILcdModel aILcdModel) {
        return isGoogleEarthEnterpriseModel(aILcdModel);
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
