/*
 * Builds GXY layers for models whose descriptor is a VPF model descriptor, and returns null for
 * any other model. Each layer gets the same style model for its painters, labels, icon and
 * optional scale range, plus a GeoSym provider chosen by the library's product type. Layers for
 * model type 1 select referenceable copies of features that cannot yet be referenced, while all
 * other model types get a plain identified layer. A scale range is applied only if it was enabled
 * before the layer is created.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.ILcdVPFLayerFactoryModel;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFGeoSymProvider;
import com.luciad.format.vpf.TLcdVPFModelDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.Component;
import java.awt.Graphics;

/**
 * <code>TLcyVPFLayerFactory</code> creates GXY layers for VPF models.
 * This class generates reasonable GXYLayers based on information that's in
 * the given models. As such it does what a ILcdGXYLayerFactory is supposed to do.
 */
class TLcyVPFLayerFactory implements ILcdGXYLayerFactory {
  /**
   * One style model shared by the painter provider and the icon of every layer this factory
   * creates.
   */
  private ILcdVPFLayerFactoryModel layerFactoryModel;
  /**
   * Off by default, and read only while a layer is created, so toggling it does not change layers
   * that were already made.
   */
  private boolean scaleRangeEnabled;
  /**
   * Every layer created by this factory gets this same identifier.
   */
  private String layerId;

  public TLcyVPFLayerFactory(String aLayerID) {
    layerFactoryModel = new VPFLayerStyleModel();
    scaleRangeEnabled = false;
    layerId = aLayerID;
  }

  public boolean isUseScaleRange() {
    return scaleRangeEnabled;
  }

  public void setUseScaleRange(boolean aUseScaleRange) {
    scaleRangeEnabled = aUseScaleRange;
  }

  public ILcdVPFLayerFactoryModel getVPFLayerFactoryModel() {
    return layerFactoryModel;
  }

  /**
   * Creates a VPF layer from the given model.
   * @param aModel the model for which a GXYLayer has to be created.
   * @return The created layer, or null when the model does not have a
   * TLcdVPFModelDescriptor.
   */
  @Override
  public ILcdGXYLayer createGXYLayer(final ILcdModel aModel) {
    if (!(aModel.getModelDescriptor() instanceof TLcdVPFModelDescriptor)) {
      return null;
    }

    final TLcdVPFModelDescriptor descriptor =
        (TLcdVPFModelDescriptor) aModel.getModelDescriptor();

    final TLcdVPFFeatureClass feature_class =
        descriptor.getVPFFeatureClass();

    // Determine the product type, to select the matching GeoSym provider.

    String product_type = feature_class.getCoverage().getLibrary().getProductType();

    IdentifiedGXYLayer vpf_layer;
    // Model type 1 gets a layer that makes features referenceable when they are selected; every
    // other model type gets a plain identified layer.
    if (descriptor.getModelType() == 1) {
      vpf_layer = new ReferenceableFeatureLayer(aModel, layerId);
    } else {
      vpf_layer = new IdentifiedGXYLayer(aModel, layerId);
    }
    // Layers can be selected and label only the selected objects, but they cannot be edited.
    vpf_layer.setSelectable(true);
    vpf_layer.setEditable(false);
    vpf_layer.setSelectionLabeled(true);
    vpf_layer.setLabeled(false);

    ILcdModelReference model_reference = aModel.getModelReference();
    // The pen is built for the model's own reference, at the fastest quality.
    vpf_layer.setGXYPen(GXYPenFactory.createPen(model_reference, ALcdGXYPen.Quality.FASTEST));
    // The icon asks the style model for its icon on every call instead of keeping one, so it
    // follows later style changes.
    vpf_layer.setIcon(new VPFLayerIcon(feature_class, layerFactoryModel));

    // One provider serves both feature painting and labelling, so both use the same style model
    // and GeoSym symbols.
    VpfFeaturePainterProvider painter_provider = new VpfFeaturePainterProvider();
    painter_provider.setVPFLayerFactoryModel(layerFactoryModel);
    painter_provider.setGeoSymProvider(TLcdVPFGeoSymProvider.getInstance(product_type));
    vpf_layer.setGXYPainterProvider(painter_provider);
    vpf_layer.setGXYLabelPainterProvider(painter_provider);

    if (scaleRangeEnabled) {
      // The scale range comes from the style model for this feature class.
      vpf_layer.setScaleRange(layerFactoryModel.getScaleRange(feature_class));
    }

    return vpf_layer;
  }

  /**
   * Layer for model type 1 whose selection works on features that can be referenced.
   */
  private static class ReferenceableFeatureLayer extends IdentifiedGXYLayer {

    private ReferenceableFeatureLayer(ILcdModel aModel, String aID) {
      super(aModel, aID);
    }

    @Override
    public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {

      // A layer that is not selectable ignores selection requests before any cloning takes place.
      if (!isSelectable()) {
        return;
      }

      Object instance_to_select = aObject;
      if (aObject instanceof ILcdVPFFeature) {
        ILcdVPFFeature vpf_feature = (ILcdVPFFeature) aObject;
        // A feature that cannot be referenced is cloned and the clone is marked referenceable, so
        // the passed feature is left as it is and the layer selects the clone in its place.
        if (!vpf_feature.isCanBeReferenced()) {
          vpf_feature = (ILcdVPFFeature) vpf_feature.clone();
          vpf_feature.setCanBeReferenced(true);
          instance_to_select = vpf_feature;
        }
      }
      super.selectObject(instance_to_select, aSelection, aDispatchEventMode);
    }
  }

  /**
   * Icon that hands every paint call and size query to the style model's current icon for its
   * feature class.
   */
  private static class VPFLayerIcon implements ILcdIcon, Cloneable {
    private final TLcdVPFFeatureClass featureClass;
    private final ILcdVPFLayerFactoryModel layerFactoryModel;

    public VPFLayerIcon(TLcdVPFFeatureClass aFeatureClass,
                        ILcdVPFLayerFactoryModel aVPFLayerFactoryModel) {
      featureClass = aFeatureClass;
      layerFactoryModel = aVPFLayerFactoryModel;
    }

    @Override
    public void paintIcon(Component aComponent, Graphics aGraphics, int x, int y) {
      layerFactoryModel.getGXYLayerIcon(featureClass).paintIcon(aComponent, aGraphics, x, y);
    }

    @Override
    public int getIconWidth() {
      return layerFactoryModel.getGXYLayerIcon(featureClass).getIconWidth();
    }

    @Override
    public int getIconHeight() {
      return layerFactoryModel.getGXYLayerIcon(featureClass).getIconHeight();
    }

    /**
     * The clone is shallow and shares the feature class and the style model. The exception cannot
     * occur because the class implements Cloneable; it would be rethrown as an unchecked
     * exception.
     */
    @Override
    public Object clone(){
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new UnsupportedOperationException(e);
      }
    }
  }

}
