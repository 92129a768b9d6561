/*
 * Builds LightSpeed layers for GeoPackage models, choosing a raster or a shape layer factory from
 * the type of the model descriptor. Both factories are created once in the constructor and get
 * their styling from this format's retrieveFeatureTypeStyle. The shape factory also takes its
 * style providers from getLayerStyleProviders. The layer factory from createLayerFactoryImpl reads
 * the two fields only when createLayer runs, not when the factory is built. Layers of this format
 * get an image layer measure provider factory.
 */
package com.luciad.lucy.addons.geopackage.lightspeed;

import com.luciad.d.z;
import com.luciad.earth.model.c;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspRasterLayerFactory;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.b.U;
import com.luciad.util.ILcdFilter;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.o;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.measure.TLspImageLayerMeasureProviderFactory;

/**
 * LightSpeed layer format for GeoPackage files.
 */
final class GeoPackageLayerFormat extends ALcyLspStyleFormat {

  final ALcyLspRasterLayerFactory rasterLayerFactory;
  final ALcyLspShapeLayerFactory shapeLayerFactory;

  GeoPackageLayerFormat(ILcyLucyEnv aLucyEnv, String aFormatName, String aVendorName, ALcyProperties aProperties, ILcdFilter<ILcdModel> aFilter) {
    super(aLucyEnv, aFormatName, aVendorName, aProperties, aFilter);

    // Style lookup is routed back to the enclosing format instance.
    rasterLayerFactory = new ALcyLspRasterLayerFactory(aLucyEnv) {
      @Override
      protected U eK(ILcdModel aModel) {
        return GeoPackageLayerFormat.this.retrieveFeatureTypeStyle(aModel);
      }
    };

    shapeLayerFactory = new ALcyLspShapeLayerFactory(getLucyEnv()) {
      @Override
      protected k[] dEJ() {
        return GeoPackageLayerFormat.this.getLayerStyleProviders();
      }

      // Overridden with an empty body, so this hook does nothing for this format.
      @Override
      protected void b(o aLayer) {
      }

      @Override
      protected U eK(ILcdModel aModel) {
        return GeoPackageLayerFormat.this.retrieveFeatureTypeStyle(aModel);
      }
    };
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      public p createLayer(ILcdModel aModel) {
        // Descriptors of type c or z go to the raster factory's eI. Every other model, whatever
        // its descriptor, goes to the shape factory.
        if (aModel.getModelDescriptor() instanceof c ||
            aModel.getModelDescriptor() instanceof z) {
          return rasterLayerFactory.eI(aModel);
        } else {
          return shapeLayerFactory.createLayer(aModel);
        }
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        return true;
      }
    };
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return new TLspImageLayerMeasureProviderFactory();
  }
}
