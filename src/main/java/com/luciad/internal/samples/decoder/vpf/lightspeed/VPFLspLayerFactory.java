package com.luciad.internal.samples.decoder.vpf.lightspeed;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFModelDescriptor;
import com.luciad.format.vpf.lightspeed.TLspVPFGeoSymStyler;
import com.luciad.internal.format.vpf.GeoSymProviderRegistry;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;

/**
 * Lightspeed layer factory for decoded VPF models: one selectable layer per feature class model,
 * labeled with the feature class description. Its features are painted with the GeoSym symbols of
 * the library's product when GeoSym is active and has symbols for that product, as the GXY VPF
 * layer factory does; with simplified styling, or without GeoSym symbols, they get the layer's
 * default styles.
 */
public class VPFLspLayerFactory extends ALspSingleLayerFactory {

  private boolean fSimplifiedStyling = false;

  /**
   * Sets whether the features are painted with the layer's default styles instead of their GeoSym
   * symbols.
   */
  public void setSimplifiedStyling(boolean aSimplifiedStyling) {
    fSimplifiedStyling = aSimplifiedStyling;
  }

  public boolean isSimplifiedStyling() {
    return fSimplifiedStyling;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdVPFModelDescriptor;
  }

  @Override
  public ILspLayer createLayer(ILcdModel aModel) {
    TLcdVPFFeatureClass featureClass = ((TLcdVPFModelDescriptor) aModel.getModelDescriptor()).getVPFFeatureClass();
    TLspShapeLayerBuilder builder = TLspShapeLayerBuilder.newBuilder()
                                                         .model(aModel)
                                                         .label(featureClass.getDescription())
                                                         .selectable(true);
    String productType = featureClass.getCoverage().getLibrary().getProductType();
    if (!fSimplifiedStyling && GeoSymProviderRegistry.getGeoSymLookup().getProvider(productType) != null) {
      builder.bodyStyler(TLspPaintState.REGULAR, new TLspVPFGeoSymStyler(productType));
    }
    return builder.build();
  }
}
