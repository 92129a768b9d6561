/*
 * Builds the map layer for a CGM model: a layer that cannot be selected, edited or labeled, whose
 * pen comes from the model reference and the format's properties, and whose painters come from a
 * CGM painter provider.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.map.d_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * Create a layer rendering a model
 */
class TLcyCGMFormat$3 implements ILcdGXYLayerFactory {
  TLcyCGMFormat$3(TLcyCGMFormat aFormat) {
    format = aFormat;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    TLcdGXYLayer layer = new d_2(aModel, format.getShortPrefix());
    layer.setModel(aModel);
    layer.setSelectable(false);
    layer.setEditable(false);
    layer.setLabeled(false);
    // The pen depends on both the model's reference and the format's properties, read under its
    // property prefix.
    layer.setGXYPen(com.luciad.internal.lucy.util.aH.a(aModel.getModelReference(), format.getProperties(), format.getPropertyPrefix()));
    layer.setGXYPainterProvider((ILcdGXYPainterProvider) new com.luciad.format.cgm.a.c());
    return layer;
  }

  final TLcyCGMFormat format;
}
