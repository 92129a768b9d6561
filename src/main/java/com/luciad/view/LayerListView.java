/*
 * Read-only list view over an ILcdLayered. size and get ask layerCount and getLayer on every call,
 * so the view follows later layer changes.
 */
package com.luciad.view;

import java.util.AbstractList;

class LayerListView extends AbstractList {
  final ILcdLayered container;

  LayerListView(ILcdLayered container) {
    this.container = container;
  }

  public ILcdLayer getLayerAt(int aIndex) {
    return container.getLayer(aIndex);
  }

  @Override
  public int size() {
    return container.layerCount();
  }

  @Override
  public Object get(int aIndex) {
    return getLayerAt(aIndex);
  }
}
