/*
 * Set key pairing a layer with the layered it sits in. Equality is by reference on both parts, and
 * the hash combines their hash codes, so equal keys always hash alike. Both parts must be non-null
 * for hashCode.
 */
package com.luciad.internal.lucy.addons.cameralink;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

/**
 * Helper class used by the model tracker to use in a set.
 */
class LayerLayeredKey {

  private final ILcdLayer layer;
  private final ILcdLayered layered;

  public LayerLayeredKey(ILcdLayer aLayer, ILcdLayered aLayered) {
    layer = aLayer;
    layered = aLayered;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof LayerLayeredKey)) {
      return false;
    }
    LayerLayeredKey key = (LayerLayeredKey) obj;
    return key.layer == layer && key.layered == layered;
  }

  @Override
  public int hashCode() {
    return layer.hashCode() + 31 * layered.hashCode();
  }
}
