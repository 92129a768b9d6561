package com.luciad.internal.lucy.addons.tea;

import com.luciad.tea.ALcdRasterTerrainElevationProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * A terrain elevation provider for a list of explicitly configured layers.</p>
 */
abstract class LayerListElevationProvider extends ALcdRasterTerrainElevationProvider {

  /**
   * Order matters: elevation lookups query layers in insertion order. Duplicates are allowed.
   */
  private final List<ILcdGXYLayer> fLayers = new ArrayList<ILcdGXYLayer>();

  /**
   * Adds a new layer to this elevation provider.
   */
  public void addGXYLayer(ILcdGXYLayer aLayer) {
    // Null layers are rejected here, while remove silently ignores null.
    if (aLayer == null) {
      throw new IllegalArgumentException("Layer should not be null.");
    }
    fLayers.add(aLayer);
  }

  /**
   * Removes a layer from this elevation provider.
   */
  public void removeGXYLayer(ILcdGXYLayer aLayer) {
    if (aLayer != null) {
      fLayers.remove(aLayer);
    }
  }

  /**
   * Removes all the layers from this elevation provider.
   */
  public void clearGXYLayers() {
    fLayers.clear();
  }

  /**
   * Returns the i-th ILcdGXYLayer from this elevation provider.
   */
  public ILcdGXYLayer getGXYLayer(int aIndex) {
    return fLayers.get(aIndex);
  }

   /**
   * Returns the amount of ILcdGXYLayers held by this elevation provider.
   */
  public int getLayerCount() {
    return fLayers.size();
  }

}
