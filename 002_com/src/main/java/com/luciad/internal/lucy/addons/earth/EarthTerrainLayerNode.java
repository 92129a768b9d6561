/*
 * Wraps a GXY layer as a terrain layer entry whose type defaults to 2 and can be overwritten
 * through setLayerLevel; attachLayer replaces the wrapped layer.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.internal.lucy.earth.terrain.TerrainLayer;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class EarthTerrainLayerNode extends TLcdGXYLayer implements TerrainLayer {

  private int type = 2;
  private ILcdGXYLayer layer;

  EarthTerrainLayerNode(ILcdGXYLayer aLayer) {
    layer = aLayer;
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public void setLayerLevel(int aLayerLevel) {
    type = aLayerLevel;
  }

  @Override
  public ILcdGXYLayer getLayer() {
    return layer;
  }

  @Override
  public void attachLayer(ILcdGXYLayer aLayer) {
    layer = aLayer;
  }

}
