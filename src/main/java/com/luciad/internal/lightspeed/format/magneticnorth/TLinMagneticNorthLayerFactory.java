/*
 * Builds a non-selectable Lightspeed shape layer for magnetic north models, with lines styled by
 * MagneticNorthLinePainter and labels by MagneticNorthLabelStyler. createLayer repeats the
 * canCreateLayers check before building. Labels start hidden.
 */
package com.luciad.internal.lightspeed.format.magneticnorth;

import com.luciad.format.magneticnorth.ALcdMagneticNorthModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;

public class TLinMagneticNorthLayerFactory extends ALspSingleLayerFactory {

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // Only the descriptor type is tested; a null descriptor fails instanceof, so that model is
    // refused.
    return aModel.getModelDescriptor() instanceof ALcdMagneticNorthModelDescriptor;
  }

  @Override
  public ILspLayer createLayer(ILcdModel aModel) {
    // Models that canCreateLayers rejects are refused rather than given an empty layer.
    if (!canCreateLayers(aModel)) {
      throw new IllegalArgumentException("Model is not a magnetic north model: " + aModel);
    }

    // The isogonic lines are styled by declination, the labels show the declination.
    TLspLayer layer = TLspShapeLayerBuilder.newBuilder()
                                           .model(aModel)
                                           .bodyStyler(TLspPaintState.REGULAR, new MagneticNorthLinePainter())
                                           .labelStyler(TLspPaintState.REGULAR, new MagneticNorthLabelStyler())
                                           .selectable(false)
                                           .build();

    // By default, hide magnetic north labels
    layer.setVisible(TLspPaintRepresentation.LABEL, false);
    // Each call creates its own painter and label styler, so style edits on one layer do not reach
    // another.
    return layer;
  }

}
