/*
 * Object handler registered for maps: it accepts exactly the MapComponent instances and takes all
 * other behaviour from AbstractMapObjectHandler.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.internal.lucy.map.AbstractMapObjectHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.MapComponent;

class MapComponentHandler extends AbstractMapObjectHandler {
  final TLcyLspMapAddOn addOn;

  MapComponentHandler(TLcyLspMapAddOn addOn, ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
    this.addOn = addOn;
  }

  @Override
  public boolean canHandle(Object anObject) {
    return anObject instanceof MapComponent;
  }
}
