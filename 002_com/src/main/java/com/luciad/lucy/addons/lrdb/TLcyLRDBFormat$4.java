/*
 * Creates GXY layers for LRDB models. The layers can never be selected, and their painter depends
 * on whether the model holds imagery or elevation.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.earth.view.gxy.ElevationPainterProvider;
import com.luciad.internal.lucy.addons.earth.layer.RasterCoveragePainterBase;
import com.luciad.internal.lucy.map.IdentifiedLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyLRDBFormat$4 implements ILcdGXYLayerFactory {
  final TLcyLRDBFormat format;

  TLcyLRDBFormat$4(TLcyLRDBFormat aFormat) {
    format = aFormat;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(com.luciad.model.ILcdModel aModelContext) {
    IdentifiedLayer layer = new IdentifiedLayer(aModelContext, format.getShortPrefix());
    // Selection is switched off and also marked as unsupported, so it cannot be turned on later.
    layer.setSelectable(false);
    layer.setSelectableSupported(false);
    // Imagery is tested first. A model that matches neither filter gets a layer without a painter
    // provider set here.
    if (TLcyLRDBFormat.imageryModelFilter.accept(aModelContext)) {
      layer.setGXYPainterProvider(new RasterCoveragePainterBase());
    } else if (TLcyLRDBFormat.elevationModelFilter.accept(aModelContext)) {
      layer.setGXYPainterProvider((ILcdGXYPainterProvider) new ElevationPainterProvider());
    }
    return layer;
  }
}
