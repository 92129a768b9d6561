/*
 * Creates the layer for a DGN model. createGXYLayer delegates to createLayer, which builds the
 * layer with the format's short prefix, a pen from the model reference and a fixed constant, and a
 * painter provider built from the model's DGN descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dgn.TLcdDGNModelDescriptor;
import com.luciad.internal.lucy.map.d_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * DGN-specific layer factory implementation. Create a layer based on the model.
 */
class TLcyDGNDecoderAddOn$DGNFormat$DGNLayerFactory implements ILcdGXYLayerFactory {
  TLcyDGNDecoderAddOn$DGNFormat$DGNLayerFactory(TLcyDGNDecoderAddOn$DGNFormat aFormat) {
    format = aFormat;
  }

  public com.luciad.internal.lucy.map.aU createLayer(ILcdModel aModel) {
    d_2 layer = new d_2(aModel, format.getShortPrefix());
    layer.jp(false);
    layer.setGXYPen(com.luciad.internal.lucy.util.aH.a(aModel.getModelReference(), com.luciad.view.gxy.l.VpC));
    // The descriptor is cast to TLcdDGNModelDescriptor, so a model with any other descriptor fails
    // here with a ClassCastException; DGNFormat.isModelOfFormat tests for exactly this type.
    layer.setGXYPainterProvider(
        (ILcdGXYPainterProvider) new com.luciad.format.dgn.gxy.s(
            (TLcdDGNModelDescriptor) aModel.getModelDescriptor(), false
        )
    );

    return layer;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    return createLayer(aModel);
  }

  final TLcyDGNDecoderAddOn$DGNFormat format;
}
