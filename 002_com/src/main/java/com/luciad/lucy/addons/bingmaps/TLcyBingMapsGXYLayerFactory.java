/*
 * Builds GXY layers for Bing Maps models. Each layer is a BingMapsTerrainLayer named after the
 * stored source name and made non-selectable. It gets a painter provider built from a
 * model-derived value and the two quality factors fixed at construction, plus the map_3D icon.
 * Every layer made by one factory shares the same source name and quality settings.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

class TLcyBingMapsGXYLayerFactory implements ILcdGXYLayerFactory {

  private final String sourceName;
  private final double aerialQuality;
  private final double labeledQuality;

  TLcyBingMapsGXYLayerFactory(String aSourceName, double aAerialQuality, double aLabeledQuality) {
    sourceName = aSourceName;
    aerialQuality = aAerialQuality;
    labeledQuality = aLabeledQuality;
  }

  @Override
  public A createGXYLayer(ILcdModel aModel) {
    aS layer = new BingMapsTerrainLayer(this, aModel, sourceName);
    layer.setSelectable(false);
    layer.setGXYPainterProvider((J) new com.luciad.internal.format.e.c.a.a(com.luciad.internal.lucy.addons.f.a.bU(aModel), aerialQuality, labeledQuality));
    layer.setIcon(TLcdIconFactory.create("map_3D"));
    return layer;
  }
}
