/*
 * Adds GeoTIFF raster support as a Lightspeed format add-on. It uses the generic raster format
 * with a filter that accepts single-level and multilevel GeoTIFF descriptors, wrapped in one
 * safeguard. plugInto is not overridden here, so this add-on runs no license check and does not
 * preload a decoder class.
 */
package com.luciad.lucy.addons.geotiff.lightspeed;

import com.luciad.format.raster.TLcdGeoTIFFModelDescriptor;
import com.luciad.format.raster.TLcdMultilevelGeoTIFFModelDescriptor;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

public class TLcyLspGeoTIFFFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspGeoTIFFFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspGeoTIFFFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspGeoTIFFFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aObject) {
        return acceptModel(aObject);
      }

      public boolean acceptModel(ILcdModel aObject) {
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
        // Either descriptor class is accepted. A null descriptor fails both instanceof tests and
        // gives false, while a null model throws on the line above.
        return modelDescriptor instanceof TLcdGeoTIFFModelDescriptor
               || modelDescriptor instanceof TLcdMultilevelGeoTIFFModelDescriptor;
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The method is final, so subclasses keep this single safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
