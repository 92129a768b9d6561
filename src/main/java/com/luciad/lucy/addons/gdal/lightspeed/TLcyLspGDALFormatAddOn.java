/*
 * Adds GDAL rasters to Lucy's Lightspeed map. After a license check and an early load of the GDAL
 * decoder class, it builds a raster layer format whose filter accepts models whose descriptor type
 * name starts with "GDAL". That format is wrapped only in a safeguard wrapper.
 */
package com.luciad.lucy.addons.gdal.lightspeed;

import com.luciad.format.gdal.TLcdGDALModelDecoder;
import com.luciad.internal.lucy.format.lightspeed.RasterLayerFormat;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

public class TLcyLspGDALFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Initializes the file format add-on with a specific long and short prefix.
   */
  public TLcyLspGDALFormatAddOn()  {
    super(ALcyTool.getLongPrefix(TLcyLspGDALFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspGDALFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    //Check first if there is a valid GDAL license option available
    TLinAddOnLicenseUtil.checkLicenseOptions( new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.GDAL} );
    // Load GDAL decoder first
    preloadGdalDecoder();
    // The base plug-in runs last, after the license check and the decoder class load.
    super.plugInto(aLucyEnv);
  }

  /**
   * Loads the GDAL model decoder class.
   */
  private void preloadGdalDecoder() {
    // Evaluating the class literal makes the JVM load the decoder class at this point; the
    // returned name is discarded.
    TLcdGDALModelDecoder.class.getName();
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new RasterLayerFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), new ILcdFilter<ILcdModel>() {
      public boolean isGdalModel(ILcdModel aModel) {
        String typeName = aModel.getModelDescriptor().getTypeName();
        // This is a case-sensitive prefix match, and a null type name yields false.
        return typeName != null && typeName.startsWith("GDAL");
      }
      @Override
      public boolean accept(ILcdModel aModel) {
        return isGdalModel(aModel);
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
