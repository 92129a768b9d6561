/*
 * Keeps the ordered list of layers an elevation provider reads from; subclasses walk it by index
 * through getLayerCount and getLayer.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.tea.ALcdRasterTerrainElevationProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * super class for an elevation provider based on layers.
 */
abstract class LayerListElevationProvider extends ALcdRasterTerrainElevationProvider {
  private final List<ILcdGXYLayer> layers = new ArrayList<>();

  public void addLayer(ILcdGXYLayer aLayer) {
    if(aLayer == null){
      throw new IllegalArgumentException("Layer should not be null.");
    }
    // Null is rejected and duplicates are kept; the order in which layers are added is the order
    // subclasses search them.
    layers.add(aLayer);
  }

  public void removeLayer(ILcdGXYLayer aLayer) {
    if (aLayer != null) {
      // Null is ignored, only the first matching entry is removed, and a layer that is not in the
      // list changes nothing.
      layers.remove(aLayer);
    }
  }

  public void clearLayers() {
    layers.clear();
  }

  public ILcdGXYLayer getLayer(int aIndex) {
    return layers.get(aIndex);
  }

  public int getLayerCount() {
    return layers.size();
  }
}
