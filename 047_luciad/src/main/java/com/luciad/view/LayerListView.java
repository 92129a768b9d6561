package com.luciad.view;

import java.util.AbstractList;

/**
 * Size and elements are read from the container on every call, never cached.
 */
class LayerListView extends AbstractList {
  final ILcdLayered container;

  LayerListView(ILcdLayered container) {
    this.container = container;
  }

  public ILcdLayer getLayerAt(int aIndex) {
    return container.getLayerAt(aIndex);
  }

  @Override
  public int size() {
    return container.getLayerCount();
  }

  @Override
  public Object get(int aIndex) {
    return getLayerAt(aIndex);
  }
}
