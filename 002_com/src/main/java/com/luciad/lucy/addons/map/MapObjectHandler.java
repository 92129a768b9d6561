package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.map.AbstractMapComponentHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;

class MapObjectHandler extends AbstractMapComponentHandler {
  final TLcyMapAddOn addOn;

  MapObjectHandler(TLcyMapAddOn addOn, ILcyLucyEnv aLucy) {
    super(aLucy);
    this.addOn = addOn;
  }

  @Override
  public boolean canHandle(Object aObject) {
    // Accepts only ILcyMapComponent instances; null and every other object are refused.
    return aObject instanceof ILcyMapComponent;
  }

}
