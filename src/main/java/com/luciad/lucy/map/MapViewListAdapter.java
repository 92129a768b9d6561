package com.luciad.lucy.map;

import java.util.AbstractList;

/**
 * A live read-only list over ILcyMapManager. Every call delegates and nothing is copied.
 */
class MapViewListAdapter extends AbstractList {
  final ILcyMapManager owner;

  MapViewListAdapter(ILcyMapManager aMapManager) {
    owner = aMapManager;
  }

  public ILcyMapComponent getView(int aIndex) {
    return owner.getMapComponent(aIndex);
  }

  @Override
  public int size() {
    return owner.getMapComponentCount();
  }

  @Override
  public Object get(int aIdx) {
    return getView(aIdx);
  }
}
