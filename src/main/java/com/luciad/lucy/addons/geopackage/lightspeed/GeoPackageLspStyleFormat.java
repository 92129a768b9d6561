/*
 * Builds Lightspeed layers for GeoPackage models by choosing, per model, between a raster layer
 * factory and a shape layer factory. Both factories are created once in the constructor and take
 * their SLD feature type style from this format's retrieveFeatureTypeStyle. The shape factory also
 * takes this format's layer style providers, so the enclosing format owns all styling.
 */
package com.luciad.lucy.addons.geopackage.lightspeed;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspRasterLayerFactory;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

final class GeoPackageLspStyleFormat extends ALcyLspStyleFormat {

  /**
   * Used only for models whose descriptor is an ILcdEarthModelDescriptor; every other model goes
   * to the shape factory.
   */
  private final ALcyLspRasterLayerFactory rasterLayerFactory;
  private final ALcyLspShapeLayerFactory shapeLayerFactory;

  GeoPackageLspStyleFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences, ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aModelFilter);
    rasterLayerFactory = new ALcyLspRasterLayerFactory(aLucyEnv) {
      @Override
      protected TLcdSLDFeatureTypeStyle getSldStyle(ILcdModel aModel) {
        return GeoPackageLspStyleFormat.this.retrieveFeatureTypeStyle(aModel);
      }
    };
    shapeLayerFactory = new ALcyLspShapeLayerFactory(getLucyEnv()) {
      @Override
      protected ILcyLayerStyleProvider[] getLayerStyleProviders() {
        return GeoPackageLspStyleFormat.this.getLayerStyleProviders();
      }

      // Left empty, so shape layers keep exactly the settings the shape factory gives them.
      @Override
      protected void customizeLayer(ILspInteractivePaintableLayer aLayer) {

      }

      @Override
      protected TLcdSLDFeatureTypeStyle createFeatureTypeStyle(ILcdModel aModel) {
        return GeoPackageLspStyleFormat.this.retrieveFeatureTypeStyle(aModel);
      }
    };
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    // canCreateLayers accepts every model, so the choice below depends only on the descriptor
    // type: an earth descriptor is built by the raster factory, anything else by the shape
    // factory.
    return new ALspSingleLayerFactory() {
      public ILspLayer createLayer(ILcdModel aModel) {
        return aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor ?
               rasterLayerFactory.buildLayer(aModel) :
               shapeLayerFactory.createLayer(aModel);
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        return true;
      }
    };
  }


}
