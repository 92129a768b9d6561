/*
 * Raster format limited to WMTS models. The filter handed to the superclass accepts a model only
 * when its descriptor is a TLcdWMTSModelDescriptor. Each layer this format customizes gets a 3D
 * map icon on top of the superclass styling.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed;

import com.luciad.internal.lucy.addons.wmts.WmtsClients;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;

/**
 * {@link ALcyLspFormat} implementation for WMTS raster data.
 */
class WmtsRasterFormat extends TLcyLspRasterFormat {

  public WmtsRasterFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, getWmtsModelFilter());
  }

  /**
   * Static because it is evaluated inside the super(...) call, where no instance method may be
   * used yet.
   */
  private static ILcdFilter<ILcdModel> getWmtsModelFilter() {
    return new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aModel) {
        return isWmtsModel(aModel);
      }
    };
  }

  @Override
  protected void customizeLayer(ILspEditableStyledLayer aLayer) {
    // The superclass customization runs first, so the icon set next replaces any icon it assigned.
    super.customizeLayer(aLayer);
    aLayer.setIcon(WmtsClients.createMap3DIcon());
  }

  /**
   * A null model, or a model whose descriptor is null or of another type, yields false.
   */
  private static boolean isWmtsModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdWMTSModelDescriptor;
  }
}
