package com.luciad.view.lightspeed.layer;

import java.util.AbstractList;

/**
 * <p/>
 * Immutable list view of the children of a {@link GroupLayer}
 */
class LayerListView extends AbstractList {

  final GroupLayer owner;

  LayerListView(GroupLayer aOwner) {
    owner = aOwner;
  }

  public ILspLayer getLayerAt(int aIndex) {
    return (ILspLayer) owner.getLayerAt(aIndex);
  }

  /**
   * Size and elements are read from the owner on every call. As an AbstractList without add, set
   * or remove, any modification throws UnsupportedOperationException.
   */
  @Override
  public int size() {
    return owner.getLayerCount();
  }

  @Override
  public Object get(int aIndex) {
    return getLayerAt(aIndex);
  }
}
