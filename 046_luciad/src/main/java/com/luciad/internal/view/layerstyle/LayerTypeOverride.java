package com.luciad.internal.view.layerstyle;

import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

/**
 * A simple wrapper of {@link ILspLayer} and its {@link LayerType} to be overridden or restored.
 */
public class LayerTypeOverride {
  /**
   * The original type is captured at construction, so a restore returns to the type the layer had
   * then.
   */
  private ILspLayer layer;
  private LayerType originalLayerType;

  public LayerTypeOverride(ILspLayer layer) {
    this.layer = layer;
    this.originalLayerType = layer.getLayerType();
  }

  /**
   * Layers other than CachedRasterLayer are left unchanged, both here and in restoreLayerType.
   */
  public void setInteractive() {
    if (layer instanceof CachedRasterLayer) {
      ((CachedRasterLayer) layer).setLayerType(LayerType.INTERACTIVE);
    }
  }

  public void restoreLayerType() {
    if (originalLayerType != null && layer instanceof CachedRasterLayer) {
      ((CachedRasterLayer) layer).setLayerType(originalLayerType);
    }
  }

  public ILspLayer getLayer() {
    return layer;
  }

  /**
   * Equality and hash are based on layer identity, so a hash set holds at most one override per
   * layer instance.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }

    LayerTypeOverride that = (LayerTypeOverride) o;

    // Two overrides are equal if they wrap the same layer instance.
    return layer == (that.layer);
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(layer);
  }
}
