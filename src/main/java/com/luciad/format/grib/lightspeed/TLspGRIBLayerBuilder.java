/*
 * Builder for Lightspeed layers that accepts only GRIB raster models and hands layer creation to
 * the generic raster layer builder. model rejects non-GRIB models up front. build turns the stored
 * model, label and icon into a non-editable background layer, using the descriptor's display name
 * when no label was set. A model must be set before build is called, or build throws
 * IllegalStateException.
 */
package com.luciad.format.grib.lightspeed;

import com.luciad.format.grib.TLcdGRIBModelDescriptor;
import com.luciad.format.raster.TLcdMultivaluedRasterModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayerBuilder;

/**
 * Builds Lightspeed layers for GRIB raster models: the raster model of one GRIB message
 * ({@link TLcdGRIBModelDescriptor}) or the multi-valued raster model of two of its vector
 * components.
 */
public final class TLspGRIBLayerBuilder extends ALspLayerBuilder {

  /**
   * Instances come only from newBuilder.
   */
  private TLspGRIBLayerBuilder() {
  }

  public static TLspGRIBLayerBuilder newBuilder() {
    return new TLspGRIBLayerBuilder();
  }

  /**
   * Sets the GRIB model of the layer.
   *
   * @throws IllegalArgumentException when the model is not a GRIB raster model
   */
  @Override
  public TLspGRIBLayerBuilder model(ILcdModel aModel) {
    if (aModel == null || !isGRIBModel(aModel.getModelDescriptor())) {
      throw new IllegalArgumentException("Not a GRIB raster model: " + aModel);
    }
    // The cast narrows the return to this builder type so calls can keep chaining.
    return (TLspGRIBLayerBuilder) super.model(aModel);
  }

  @Override
  public TLspGRIBLayerBuilder label(String aLabel) {
    // Overridden only to narrow the return type for chaining.
    return (TLspGRIBLayerBuilder) super.label(aLabel);
  }

  /**
   * Returns a non-editable background raster layer for the model.
   */
  @Override
  public ILspLayer build() {
    if (getModel() == null) {
      throw new IllegalStateException("Cannot build a GRIB layer without a model");
    }
    // An explicitly set label wins; otherwise the model descriptor's display name is used.
    String label = getLabel() != null ? getLabel() : getModel().getModelDescriptor().getDisplayName();
    ILspLayer layer = TLspRasterLayerBuilder.newBuilder()
                                            .model(getModel())
                                            .label(label)
                                            .icon(getIcon())
                                            .layerType(ILspLayer.LayerType.BACKGROUND)
                                            .build();
    // Editing is switched off on the built layer before it is returned.
    layer.setEditable(false);
    return layer;
  }

  private static boolean isGRIBModel(ILcdModelDescriptor aDescriptor) {
    // A multi-valued raster model counts as GRIB when its first component descriptor is a GRIB
    // descriptor; the other components are not checked.
    return aDescriptor instanceof TLcdGRIBModelDescriptor ||
           (aDescriptor instanceof TLcdMultivaluedRasterModelDescriptor &&
            ((TLcdMultivaluedRasterModelDescriptor) aDescriptor).getModelDescriptor(0) instanceof TLcdGRIBModelDescriptor);
  }
}
