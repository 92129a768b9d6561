/*
 * Enumerates the owner's layers from index 0 upward, reading the count and each layer live through
 * hy() and br().
 */
package com.luciad.internal.lucy.addons.earth.model;

import java.util.Enumeration;

class LayerForwardEnumeration implements Enumeration {
  int index;

  LayerForwardEnumeration(EarthLayerModel owner) {
    this.owner = owner;
    index = 0;
  }

  @Override
  public boolean hasMoreElements() {
    return index < owner.hy();
  }

  @Override
  public Object nextElement() {
    return owner.br(index++);
  }

  final EarthLayerModel owner;
}
