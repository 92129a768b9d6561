/*
 * Enumerates the owner's layers from the last index down to 0; that starting index is read once
 * from hy() at construction.
 */
package com.luciad.internal.lucy.addons.earth.model;

import java.util.Enumeration;

class LayerReverseEnumeration implements Enumeration {
  int index;

  LayerReverseEnumeration(EarthLayerModel owner) {
    this.owner = owner;
    index = owner.hy() - 1;
  }

  @Override
  public boolean hasMoreElements() {
    return index >= 0;
  }

  @Override
  public Object nextElement() {
    return owner.br(index--);
  }

  final EarthLayerModel owner;
}
