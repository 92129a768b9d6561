/*
 * Plugs the Oracle GeoRaster format into Lightspeed views after a license check and after forcing
 * the decoder class to load. The base format is a generic raster format restricted by a filter
 * that accepts only models whose descriptor is a TLcdOracleGeoRasterModelDescriptor. It is then
 * wrapped in a three-layer chain of safeguard and layer tree node wrappers.
 */
package com.luciad.lucy.addons.oracle.georaster.lightspeed;

import com.luciad.format.oracle.georaster.TLcdOracleGeoRasterModelDecoder;
import com.luciad.format.oracle.georaster.TLcdOracleGeoRasterModelDescriptor;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Provides integration of the Lightspeed Oracle GeoRaster format into Lucy.
 */
public class TLcyLspOracleGeoRasterFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspOracleGeoRasterFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspOracleGeoRasterFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspOracleGeoRasterFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check and the class load run before super.plugInto, so both happen ahead of
    // format registration.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.ORACLE_GEORASTER);

    loadDecoderClass();

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The filter's accept delegates to isGeoRasterModel, so this format rejects models with any
    // other descriptor type.
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      public boolean isGeoRasterModel(ILcdModel aObject) {
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
        return modelDescriptor instanceof TLcdOracleGeoRasterModelDescriptor;
      }

      @Override
      public boolean accept(ILcdModel o) {
        return isGeoRasterModel(o);
      }
    });
  }

  /**
   * @return an instance of {@link TLcyLspSafeGuardFormatWrapper} wrapping {@link TLcyLspLayerTreeNodeFormatWrapper}
   * wrapping {@link TLcyLspSafeGuardFormatWrapper} wrapping the provided {@code baseFormat}
   */
  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat baseFormat) {
    // The chain is built from the inside out: inner safeguard, then layer tree node wrapper, then
    // the outer safeguard, which is the format returned to the add-on.
    ALcyLspFormat decoder = baseFormat;
    decoder = new TLcyLspSafeGuardFormatWrapper(decoder);
    decoder = new TLcyLspLayerTreeNodeFormatWrapper(decoder);
    decoder = new TLcyLspSafeGuardFormatWrapper(decoder);
    return decoder;
  }

  private void loadDecoderClass() {
    // references the decoder class so that it is loaded
    TLcdOracleGeoRasterModelDecoder.class.getName();
  }
}
