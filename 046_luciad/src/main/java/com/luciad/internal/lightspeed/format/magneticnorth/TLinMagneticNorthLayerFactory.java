package com.luciad.internal.lightspeed.format.magneticnorth;

import com.luciad.format.magneticnorth.MagneticNorthModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.builder.LayerBuilder;

public class TLinMagneticNorthLayerFactory extends ALspSingleLayerFactory {

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof MagneticNorthModelDescriptor;
  }

  @Override
  public ILspLayer createLayer(ILcdModel aModel) {
    // Models that canCreateLayers rejects are refused rather than given an empty layer.
    if (!canCreateLayers(aModel)) {
      throw new IllegalArgumentException("Model is not a magnetic north model: " + aModel);
    }

    // The line painter is installed through the selection style slot and the label styler through
    // the highlight style slot.
    ManagedPaintLayer layer = LayerBuilder.newBuilder()
                                          .setModel2(aModel)
                                          .setSelectionStyle(com.luciad.view.lightspeed.layer.TLspPaintState.REGULAR, new MagneticNorthLinePainter())
                                          .setHighlightStyle(com.luciad.view.lightspeed.layer.TLspPaintState.REGULAR, new MagneticNorthLabelStyler())
                                          .setSelectable(false)
                                          .build();

    // By default, hide magnetic north labels
    layer.setVisible(TLspPaintRepresentation.LABEL, false);
    return layer;
  }

}
