/*
 * Builds a selectable, non-editable map layer for a VPF model that is labeled only on selection.
 * Each layer gets an icon and a FeaturePainterProvider that share this factory's layer factory
 * model. It also gets a GeoSym provider for its library's product type and, when enabled, the
 * model's scale range for the feature class.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.ILcdVPFLayerFactoryModel;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFGeoSymProvider;
import com.luciad.format.vpf.TLcdVPFModelDescriptor;
import com.luciad.internal.lucy.map.MapLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * <p/>
 * This layer factory allows control of the scale range for
 * each of the feature classes.
 */

class TLcyVPFLayerFactory implements ILcdGXYLayerFactory {

  /**
   * One model is shared by the icons and painter providers of every layer this factory creates.
   */
  private ILcdVPFLayerFactoryModel layerFactoryModel = new FeatureClassStyleModel();
  private String layerName;
  private boolean scaleRangeEnabled = false;

  public TLcyVPFLayerFactory(String layerName) {
    this.layerName = layerName;
  }

  public boolean isScaleRangeEnabled() {
    return scaleRangeEnabled;
  }

  public void setScaleRangeEnabled(boolean enable) {
    scaleRangeEnabled = enable;
  }

  public ILcdVPFLayerFactoryModel getLayerFactoryModel() {
    return layerFactoryModel;
  }

  @Override
  public com.luciad.view.gxy.A createGXYLayer(com.luciad.model.ILcdModel model) {
    // Models with any other descriptor get no layer, and null is returned.
    if ( !( model.getModelDescriptor() instanceof TLcdVPFModelDescriptor ) ) {
      return null;
    }

    TLcdVPFModelDescriptor vpfMD = (TLcdVPFModelDescriptor)model.getModelDescriptor();
    TLcdVPFFeatureClass vpfFeatureClass = vpfMD.getVPFFeatureClass();

    String productType = vpfFeatureClass.getCoverage().getLibrary().getProductType();

    MapLayer layer;
    // Model type 1 gets a FeatureReferenceLayer, and every other type gets a plain MapLayer.
    if ( vpfMD.getModelType() == 1 ) {
      layer = new FeatureReferenceLayer(model, layerName);
    } else {
      layer = new MapLayer(model, layerName);
    }
    layer.setSelectable(true);
    layer.setEditable(false);
    layer.setSelectionLabeled(true);
    layer.setLabeled(false);
    layer.setGXYPen(com.luciad.internal.lucy.util.PenFactory.createPen(model.getModelReference(), com.luciad.view.gxy.l.RQO));

    FeatureClassIcon icon = new FeatureClassIcon(vpfFeatureClass, layerFactoryModel);
    layer.setIcon(icon);

    // One provider serves as both painter provider and label painter provider, so its label
    // painters and GeoSym state belong to this layer alone.
    FeaturePainterProvider pp = new FeaturePainterProvider();
    pp.setVPFLayerFactoryModel(layerFactoryModel);
    pp.setGeoSymProvider(TLcdVPFGeoSymProvider.getInstance(productType));
    layer.setGXYPainterProvider(pp);
    layer.setGXYLabelPainterProvider(pp);

    // The flag is read at creation time, so toggling it later leaves the scale ranges of existing
    // layers unchanged.
    if ( scaleRangeEnabled ) {
      layer.setScaleRange(layerFactoryModel.getScaleRange(vpfFeatureClass));
    }

    return layer;
  }
}
