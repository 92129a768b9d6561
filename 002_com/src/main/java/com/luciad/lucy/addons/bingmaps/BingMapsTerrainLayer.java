/*
 * Non-selectable Bing layer that can produce a companion view layer. The new layer is built from
 * the same factory and model, and this layer's visibility and raster painter settings are copied
 * onto it.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.earth.painter.raster.RasterPainterProvider;
import com.luciad.internal.lucy.earth.terrain.ViewLayerProvider;
import com.luciad.internal.lucy.map.AbstractLucyGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.GxyLayerTypeProviderWrapper;
import com.luciad.view.gxy.ILcdGXYLayer;

class BingMapsTerrainLayer extends AbstractLucyGXYLayer implements ViewLayerProvider {

  final TLcyBingMapsGXYLayerFactory layerFactory;

  BingMapsTerrainLayer(TLcyBingMapsGXYLayerFactory aLayerFactory, ILcdModel aModel, String aLayerName) {
    super(aModel, aLayerName);
    layerFactory = aLayerFactory;
    // Selection is switched off at construction.
    setSelectableSupported(false);
  }

  // Creates a fresh layer for the same model, carrying over the painter settings of this layer
  @Override
  public ILcdGXYLayer getViewLayer() {
    ILcdGXYLayer created = layerFactory.createGXYLayer(getModel());
    created.setVisible(isVisible());
    // Both casts assume the factory builds GxyLayerTypeProviderWrapper layers with raster painter
    // providers; any other layer throws ClassCastException.
    RasterPainterProvider src = (RasterPainterProvider) getGXYPainterProvider();
    RasterPainterProvider target = (RasterPainterProvider) ((GxyLayerTypeProviderWrapper) created).getGXYPainterProvider();
    target.setQuality(src.getQuality());
    target.setRenderingSettings(src.getRenderingSettings());
    target.setBrightness(src.getBrightness());
    target.setContrast(src.getContrast());
    return created;
  }
}
