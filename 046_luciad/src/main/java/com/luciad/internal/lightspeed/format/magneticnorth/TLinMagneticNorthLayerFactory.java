package com.luciad.internal.lightspeed.format.magneticnorth;

import com.luciad.format.magneticnorth.MagneticNorthModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.layer.ViewLayer;
import com.luciad.view.lightspeed.layer.builder.LayerBuilder;

public class TLinMagneticNorthLayerFactory extends ALspSingleLayerFactory {

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof MagneticNorthModelDescriptor;
  }

  @Override
  public ViewLayer createLayer(ILcdModel aModel) {
    // Models that canCreateLayers rejects are refused rather than given an empty layer.
    if (!canCreateLayers(aModel)) {
      throw new IllegalArgumentException("Model is not a magnetic north model: " + aModel);
    }

    // The line painter is installed through the selection style slot and the label styler through
    // the highlight style slot.
    ManagedPaintLayer layer = LayerBuilder.newBuilder()
                                          .setModel2(aModel)
                                          .setSelectionStyle(com.luciad.view.lightspeed.layer.PaintState.REGULAR, new MagneticNorthLinePainter())
                                          .setHighlightStyle(com.luciad.view.lightspeed.layer.PaintState.REGULAR, new MagneticNorthLabelStyler())
                                          .setSelectable(false)
                                          .build();

    // By default, hide magnetic north labels
    layer.setVisible(PaintRepresentation.LABEL, false);
    return layer;
  }

}
