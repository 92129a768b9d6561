/*
 * Plugs GeoSPOT raster support into the Lucy environment as a Lightspeed format add-on. plugInto
 * checks the GEOSPOT license option and loads the decoder class before the superclass plug-in
 * step. The base format is a generic raster format that is limited by a model filter, and
 * createFormatWrapper adds a single safeguard wrapper around it.
 */
package com.luciad.lucy.addons.geospot.lightspeed;

import com.luciad.format.raster.TLcdGeoSPOTModelDecoder;
import com.luciad.format.raster.TLcdGeoSPOTModelDescriptor;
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

public class TLcyLspGeoSPOTFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspGeoSPOTFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspGeoSPOTFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspGeoSPOTFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.GEOSPOT});
    loadDecoderClass();

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The anonymous filter decides which models this raster format handles. Here that is only
    // models whose descriptor is a TLcdGeoSPOTModelDescriptor.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aObject) {
        // accept only forwards to acceptModel, where the actual test is.
        return acceptModel(aObject);
      }

      public boolean acceptModel(ILcdModel aObject) {
        // A null model throws here. A null descriptor gives false, because instanceof is false for
        // null.
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();

        return modelDescriptor instanceof TLcdGeoSPOTModelDescriptor;
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // There is only one safeguard wrapper and no layer tree node wrapper. The method is final, so
    // subclasses cannot change this wrapping.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void loadDecoderClass() {
    // Forces loading of the decoder class at startup
    TLcdGeoSPOTModelDecoder.class.getName();
  }
}
