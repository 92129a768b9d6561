/*
 * Holds one mutable boolean, false until set, that tells whether fixed raster sizes are in use.
 */
package com.luciad.internal.lucy.addons.g4j;

/**
 * Whether the rasters of the 3D view keep the sizes chosen in the advanced controls (the "Fixed rasters" check
 * box).
 */
public class FixedRasterSettings {

  private boolean fEnabled;

  public boolean isEnabled() {
    return fEnabled;
  }

  public void setEnabled(boolean aEnabled) {
    fEnabled = aEnabled;
  }
}
