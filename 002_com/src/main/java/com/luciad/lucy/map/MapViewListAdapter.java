package com.luciad.lucy.map;

import java.util.AbstractList;

/**
 * A live read-only list over MapLayers. Every call delegates and nothing is copied.
 */
class MapViewListAdapter extends AbstractList {
  final MapLayers owner;

  MapViewListAdapter(MapLayers aMapManager) {
    owner = aMapManager;
  }

  public MapComponent2 getView(int aIndex) {
    return owner.getView(aIndex);
  }

  @Override
  public int size() {
    return owner.getViewCount();
  }

  @Override
  public Object get(int aIdx) {
    return getView(aIdx);
  }
}
