/*
 * Destination a LayerSpec is added to, with a display name and capability checks.
 */
package com.luciad.internal.lucy.addons.earth.layer;

public interface LayerTarget {
  public String getDisplayName();

  public boolean hasView();

  public boolean supportsOverlay();

  public void addLayer(LayerSpec layerSpec);
}
