/*
 * Enumerates a LayerList's proxy list from first to last through the ArrayList's iterator, so
 * changing the list mid-enumeration throws ConcurrentModificationException.
 */
package com.luciad.internal.lucy.addons.earth;

import java.util.Enumeration;
import java.util.Iterator;

class LayerEnumeration
  implements Enumeration {

  Iterator iterator;
  final LayerList layerList;

  LayerEnumeration(LayerList pLayerList) {
    layerList = pLayerList;
    iterator = pLayerList.layers.iterator();
  }

  public boolean hasMoreElements() {
    return iterator.hasNext();
  }

  public Object nextElement() {
    return iterator.next();
  }
}
