/*
 * Creates read-only, selectable, labeled GXY layers for LVDB models, taking the prefix, properties
 * and environment from the given SymbolStyle.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.map.LucyGXYLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

final class TLcyLVDBLayerFactory implements ILcdGXYLayerFactory {

  private final SymbolStyle symbolStyle;
  private final ILcyLucyEnv lucyEnv;

  TLcyLVDBLayerFactory(SymbolStyle aSymbolStyle) {
    symbolStyle = aSymbolStyle;
    lucyEnv = symbolStyle.getLucyEnv();
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(com.luciad.model.ILcdModel aModel) {

    LucyGXYLayer layer = new LucyGXYLayer(aModel, symbolStyle.getShortPrefix());
    layer.setEditable(false);
    // The pen is built from the model's reference together with the format's properties and short
    // prefix.
    layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), symbolStyle.getProperties(), symbolStyle.getShortPrefix()));
    layer.setSelectable(true);
    layer.setLabeled(true);

    // A new LvdbPainters instance per layer serves as both the painter provider and the label
    // painter provider.
    LvdbPainters painters = new LvdbPainters(lucyEnv);
    layer.setGXYPainterProvider(painters);
    layer.setGXYLabelPainterProvider(painters);

    return layer;
  }
}
