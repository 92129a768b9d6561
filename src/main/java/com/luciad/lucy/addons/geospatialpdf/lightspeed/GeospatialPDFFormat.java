/*
 * Recognizes Geospatial PDF models and builds Lightspeed raster layers for them. canHandleModel
 * accepts a model only when its descriptor's type name is exactly "Geospatial PDF". The layer
 * factory from createLayerFactory reuses that same check in canCreateLayers, so the factory
 * accepts exactly the models the format accepts.
 */
package com.luciad.lucy.addons.geospatialpdf.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.RasterLayerStyles;
import com.luciad.internal.samples.lightspeed.common.StylerWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayerBuilder;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;

/**
 * Styles and supports models of the Geospatial PDF format.
 */
class GeospatialPDFFormat extends ALcyLspGeneralFormat {

  GeospatialPDFFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new ALspSingleLayerFactory() {
      public ILspLayer createLayer(ILcdModel aModel) {
        // Each layer gets its own body styler built from its model, wrapped in a StylerWrapper
        // before being set as the regular body styler.
        ILspCustomizableStyler bodyStyler = RasterLayerStyles.createBodyStyler(aModel);
        // Only the model and the regular body styler are set on the builder; no styler is given
        // here for any other paint representation state.
        return TLspRasterLayerBuilder.newBuilder()
                                     .model(aModel)
                                     .styler(TLspPaintRepresentationState.REGULAR_BODY, new StylerWrapper(bodyStyler))
                                     .build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Calls the enclosing format's method, so a subclass that overrides canHandleModel also
        // changes which models this factory accepts.
        return GeospatialPDFFormat.this.canHandleModel(aModel);
      }
    };
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // A null model or a null descriptor returns false instead of throwing. The name comparison is
    // exact and case-sensitive, so "geospatial pdf" is rejected.
    return aModel != null
           && aModel.getModelDescriptor() != null
           && "Geospatial PDF".equals(aModel.getModelDescriptor().getTypeName());
  }
}
