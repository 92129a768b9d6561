/*
 * Accepts only AreaOfInterestLayer instances, so the instanceof test rejects null and every other
 * object.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.util.ILcdFilter;

class MapLayerFilter implements ILcdFilter {
  final TLcyGotoAreaOfInterestAddOn gotoAddOn;

  MapLayerFilter(TLcyGotoAreaOfInterestAddOn aAddOn) {
    gotoAddOn = aAddOn;
  }

  @Override
  public boolean accept(Object o) {
    return o instanceof AreaOfInterestLayer;
  }
}
