/*
 * Enumerates a LayerList from its last layer to its first; the start index is fixed at creation,
 * so an empty list ends at once.
 */
package com.luciad.internal.lucy.addons.earth;

import java.util.Enumeration;

class ReverseLayerEnumeration
  implements Enumeration {

  int index;
  final LayerList layerList;

  ReverseLayerEnumeration(LayerList pLayerList) {
    layerList = pLayerList;
    index = pLayerList.layerCount() - 1;
  }

  public boolean hasMoreElements() {
    return index >= 0;
  }

  public Object nextElement() {
    return layerList.getLayer(index--);
  }
}
