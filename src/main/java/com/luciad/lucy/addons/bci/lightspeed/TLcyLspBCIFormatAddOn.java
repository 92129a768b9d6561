/*
 * Adds BCI raster support to the Lightspeed side of Lucy. plugInto checks the BCI license option
 * and references the BCI decoder class before handing control to the base add-on. createBaseFormat
 * supplies a raster format that accepts only models with a BCI raster descriptor.
 * createFormatWrapper wraps whatever base format it receives in a safeguard wrapper.
 */
package com.luciad.lucy.addons.bci.lightspeed;

import com.luciad.format.raster.TLcdBCIRasterModelDecoder;
import com.luciad.format.raster.TLcdBCIRasterModelDescriptor;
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
 * Add-on providing BCI support to Lucy using the Lightspeed layer.
 */
public class TLcyLspBCIFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspBCIFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspBCIFormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspBCIFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs first, so the later steps happen only once the BCI license check has returned normally.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.BCI);

    ensureDecoderLoaded();

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter decides which models this format claims; a model whose descriptor is null or of
    // another type is rejected, since instanceof is false for both.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aObject) {
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
        return modelDescriptor instanceof TLcdBCIRasterModelDescriptor;
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void ensureDecoderLoaded() {
    // Ensure TLcdBCIRasterModelDecoder is loaded.
    TLcdBCIRasterModelDecoder.class.getName();
  }
}
