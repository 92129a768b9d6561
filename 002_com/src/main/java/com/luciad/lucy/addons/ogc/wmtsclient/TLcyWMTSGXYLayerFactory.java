/*
 * Builds a non-selectable WmtsGXYLayer for a model and gives each layer its own new WMTS painter
 * as painter provider, plus the map 3D icon. WmtsGXYLayer calls back into this factory to make its
 * view copies.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.internal.lucy.addons.wmts.WmtsClientFactory;
import com.luciad.internal.ogc.wmts.client.gxy.WMTSPainter;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyWMTSGXYLayerFactory implements ILcdGXYLayerFactory {
  private final String prefix;

  public TLcyWMTSGXYLayerFactory(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModelContext) {
    TLcdGXYLayer wmtsLayer = new WmtsGXYLayer(this, aModelContext, prefix);
    wmtsLayer.setSelectable(false);
    wmtsLayer.setGXYPainterProvider((ILcdGXYPainterProvider) new WMTSPainter());
    wmtsLayer.setIcon(WmtsClientFactory.createMap3DIcon());
    return wmtsLayer;
  }

}
