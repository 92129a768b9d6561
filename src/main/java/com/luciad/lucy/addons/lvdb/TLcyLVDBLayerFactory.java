/*
 * Builds map layers for LVDB models. Each layer is read-only, selectable and labeled, takes its
 * pen from the format's settings, and draws both shapes and labels with one shared composite
 * painter provider.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * This {@link ILcdGXYLayerFactory} creates {@link ILcdGXYLayer}s specifically for LuciadVectorDatabase data.
 */
final class TLcyLVDBLayerFactory implements ILcdGXYLayerFactory {

  private final LvdbFormat format;
  private final ILcyLucyEnv fLucyEnv;

  TLcyLVDBLayerFactory(LvdbFormat aFormat) {
    format = aFormat;
    fLucyEnv = aFormat.getLucyEnv();
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    IdentifiedGXYLayer layer = new IdentifiedGXYLayer(aModel, format.getShortPrefix());
    layer.setEditable(false);
    // The pen is configured from the model's reference and from the format properties under the
    // short prefix, the same prefix that identifies the layer.
    layer.setGXYPen(GXYPenFactory.createConfiguredPen(aModel.getModelReference(), format.getProperties(), format.getShortPrefix()));
    layer.setSelectable(true);
    layer.setLabeled(true);

    CompositePainterProvider painterProvider = new CompositePainterProvider(fLucyEnv);
    // A single provider instance serves both the shape painter and the label painter.
    layer.setGXYPainterProvider(painterProvider);
    layer.setGXYLabelPainterProvider(painterProvider);

    return layer;
  }
}
