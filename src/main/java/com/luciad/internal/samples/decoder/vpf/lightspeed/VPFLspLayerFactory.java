/*
 * Creates Lightspeed shape layers for models whose descriptor type name is "VPF". Every layer is
 * selectable and labeled with the model's display name. When simplified styling is off and the
 * descriptor carries a VPF feature class, the library's product type is looked up in the GeoSym
 * provider registry. If a provider is found, a GeoSym styler for that product paints the regular
 * state; in every other case the builder's default styling is used.
 */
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
 * Lightspeed layer factory for decoded VPF models (type name "VPF"): one selectable layer per
 * feature class model, labeled with the model's display name. The features of a decoded feature
 * class are painted with the GeoSym symbols of its library's product when GeoSym is active and has
 * symbols for that product, as the GXY VPF layer factory does; with simplified styling, or without
 * GeoSym symbols, they get the layer's default styles.
 */
public class VPFLspLayerFactory extends ALspSingleLayerFactory {

  /**
   * Read at each createLayer call, so changing it affects only layers created afterwards.
   */
  private boolean fSimplifiedStyling = false;

  /**
   * Sets whether the features are painted with the layer's default styles instead of their GeoSym
   * symbols.
   */
  public void setSimplifiedStyling(boolean aSimplifiedStyling) {
    fSimplifiedStyling = aSimplifiedStyling;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // Only the type name is checked; createLayer still checks the descriptor class before using
    // VPF-specific data.
    return "VPF".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  public ILspLayer createLayer(ILcdModel aModel) {
    TLspShapeLayerBuilder builder = TLspShapeLayerBuilder.newBuilder()
                                                         .model(aModel)
                                                         .label(aModel.getModelDescriptor().getDisplayName())
                                                         .selectable(true);
    // Only TLcdVPFModelDescriptor gives access to the feature class; other descriptors of type
    // "VPF" get default styles.
    if (!fSimplifiedStyling && aModel.getModelDescriptor() instanceof TLcdVPFModelDescriptor) {
      TLcdVPFFeatureClass featureClass = ((TLcdVPFModelDescriptor) aModel.getModelDescriptor()).getVPFFeatureClass();
      String productType = featureClass.getCoverage().getLibrary().getProductType();
      // Without a provider for this product type, no body styler is set and the layer falls back
      // to defaults.
      if (GeoSymProviderRegistry.getGeoSymLookup().getProvider(productType) != null) {
        // Only the REGULAR paint state is styled; the selected state keeps the builder's default.
        builder.bodyStyler(TLspPaintState.REGULAR, new TLspVPFGeoSymStyler(productType));
      }
    }
    return builder.build();
  }
}
